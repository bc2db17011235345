package o;

/**
 * Severe-weather alert fetching; its log lines are written while logging is on.
 */
public final class AlertsFetcher {

	public static boolean loggingEnabled = false;

	private AlertsFetcher() {
	}
}
