package o;

/**
 * A rewarded ad that a screen shows.
 */
public interface RewardHost {

	void setCallback(RewardCallback callback);

	/**
	 * Call once isLoaded() is true; the outcome arrives through the set callback.
	 */
	void show();

	/** Whether an ad has loaded and can be shown. */
	boolean isLoaded();

	void destroy();
}
