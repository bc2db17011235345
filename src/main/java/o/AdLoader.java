package o;

import android.content.Context;

import net.elrilin.ads.share.AdHost;

/**
 * Loads the ad of a placement into its host screen.
 */
public final class AdLoader {

	private final Context context;

	AdLoader(Context context) {
		this.context = context;
	}

	/** Loads the placement's ad into the host; the listener (may be null) hears of the result. */
	public void loadAd(AdHost host, Object listener) {
	}
}
