package o;

import android.content.Context;

import net.elrilin.ads.admob.AdMobRewardedAd;
import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;

/**
 * Gives the screens their ad loader and their rewarded ad.
 */
public final class AdManager {

	private static final AdManager INSTANCE = new AdManager();

	private AdManager() {
	}

	/**
	 * The context is not used; every caller gets the same instance.
	 */
	public static AdManager getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Loads the rewarded ad for the host screen (an AndroidX activity); the screen shows it when
	 * the user asks. Null for a screen without a lifecycle.
	 */
	public RewardHost loadRewarded(AdHost host) {
		if (host.getLifecycleOwner() == null) {
			return null;
		}
		final AdMobRewardedAd ad = new AdMobRewardedAd(host, AdConfig.forPlacement(host.getPlacement()));
		return new RewardHost() {
			@Override
			public void setCallback(final RewardCallback callback) {
				// Each call replaces the ad's callback with a new bridge to the given one, passing
				// on load, load failure and completion.
				ad.setRewardCallback(new common.RewardCallback() {
					@Override
					public void onAdLoaded() {
						callback.onRewardedVideoLoaded();
					}

					@Override
					public void onAdLoadFailed() {
						callback.onRewardedVideoLoadFailed();
					}

					@Override
					public void onRewardedVideoCompleted() {
						callback.onRewardedVideoCompleted();
					}
				});
			}

			@Override
			public void show() {
				ad.show();
			}

			@Override
			public boolean isLoaded() {
				return ad.isLoaded();
			}

			@Override
			public void destroy() {
				// Destroy only clears the reward callback.
				ad.clearRewardCallback();
			}
		};
	}

	public static AdLoader createLoader(Context context) {
		// The application context is kept, so the loader holds no activity.
		return new AdLoader(context.getApplicationContext());
	}
}
