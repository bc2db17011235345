package o;

/**
 * Told of a rewarded ad: loaded, failed to load, or watched to the end (the reward is earned).
 */
public interface RewardCallback {

	void onRewardedVideoLoaded();

	void onRewardedVideoLoadFailed();

	/**
	 * Only this call means the ad was watched and the reward earned.
	 */
	void onRewardedVideoCompleted();
}
