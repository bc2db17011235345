package net.elrilin.ads.admob;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.google.android.gms.ads.AdView;

/**
 * The end of a banner's Amazon bid: with or without a bid, the AdMob banner then loads.
 */
final class DtbBannerCallback implements DTBAdCallback {

	private final AdMobBannerAd banner;

	DtbBannerCallback(AdMobBannerAd banner) {
		this.banner = banner;
	}

	@Override
	public void onSuccess(DTBAdResponse response) {
		// The bid response is not used, so success and failure load alike.
		load();
	}

	@Override
	public void onFailure(AdError error) {
		load();
	}

	/**
	 * The view may be gone by the time the bid ends; then nothing loads.
	 */
	private void load() {
		AdView view = AdMobBannerAd.getAdView(banner);
		if (view != null) {
			view.loadAd(AdRequestFactory.create());
		}
	}
}
