/*
 * Replacement for Firebase JobDispatcher's dispatcher (it cannot be had here): it holds the
 * driver that schedules jobs with Android's JobScheduler.
 */
package common;

public final class JobDispatcher {

	public final ContextDriver driver;
	public final Object validator = new Object();

	public JobDispatcher(ContextDriver driver) {
		this.driver = driver;
	}
}
