package common;

/**
 * Told by a rewarded ad that it loaded, failed to load, or was watched to the end.
 */
public interface RewardCallback {

	void onAdLoaded();

	void onAdLoadFailed();

	/**
	 * Separate from onAdLoaded: an ad that has loaded has not yet been watched.
	 */
	void onRewardedVideoCompleted();
}
