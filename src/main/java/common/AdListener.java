package common;

import net.elrilin.ads.share.BaseBannerAd;

/**
 * Told when a banner has an ad to show.
 */
public abstract class AdListener {

	/**
	 * Called with the banner that has loaded; the subclass decides where to put it.
	 */
	public abstract void onBannerLoaded(BaseBannerAd banner);
}
