/*
 * Replacement for Firebase JobDispatcher's Trigger (it cannot be had here): the window, in
 * seconds from now, in which a job runs.
 */
package common;

public final class Triggers {

	final int windowStartSeconds;
	final int windowEndSeconds;

	private Triggers(int start, int end) {
		windowStartSeconds = start;
		windowEndSeconds = end;
	}

	public static Triggers executionWindow(int windowStartSeconds, int windowEndSeconds) {
		return new Triggers(windowStartSeconds, windowEndSeconds);
	}
}
