package o;

import com.zalrotra.d3flipclockweather.common.AdHelper;

import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseBannerAd;

/**
 * A screen's banner listener: a loaded banner is noted in the log with its placement.
 */
public final class BannerListener extends common.AdListener {

	private final AdHost host;

	public BannerListener(AdHost host) {
		this.host = host;
	}

	/**
	 * Only the load is handled here. Other ad events stay with common.AdListener.
	 */
	@Override
	public void onBannerLoaded(BaseBannerAd banner) {
		AdHelper.log("[ads] banner loaded for " + host.getPlacement());
	}
}
