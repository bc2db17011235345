package o;

import android.content.Context;

import net.elrilin.ads.admob.AdMobBannerAd;
import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;

/**
 * Loads the banner of a placement into its host screen's ad container. Premium users get no ads;
 * a screen without a lifecycle (not an AndroidX activity) or without the container gets none.
 */
public final class AdLoader {

	private final Context context;

	AdLoader(Context context) {
		this.context = context;
	}

	/** Loads the placement's banner into the host; the listener (may be null) hears of the result. */
	public void loadAd(AdHost host, Object listener) {
		// Checked before any ad object is made, so these hosts start no ad request at all.
		if (PremiumChecker.isPremium() || host.getLifecycleOwner() == null || host.getContainer() == null) {
			return;
		}
		// A listener that is not a BannerListener, null included, is replaced by one made for the
		// host.
		new AdMobBannerAd(listener instanceof BannerListener ? (BannerListener) listener : new BannerListener(host),
				AdConfig.forPlacement(host.getPlacement()), host);
	}
}
