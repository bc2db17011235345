package common;

/**
 * A rewarded ad: it tells its callback of the load and of a reward earned, and shows on request.
 */
public interface RewardHost {

	void setRewardCallback(RewardCallback callback);

	void clearRewardCallback();

	/**
	 * Shows the loaded ad; results reach the callback set through setRewardCallback.
	 */
	void show();
}
