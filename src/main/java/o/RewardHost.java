package o;

/**
 * A rewarded ad that a screen shows.
 */
public interface RewardHost {

	void setCallback(RewardCallback callback);

	void show();

	void destroy();
}
