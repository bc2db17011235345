/*
 * Replacement for Firebase JobDispatcher's Job and its builder (they cannot be had here): what
 * to run, under which tag, when, and for how long it stays scheduled.
 */
package common;

public final class JobSpec {

	/** Until the next reboot. */
	public static final int UNTIL_NEXT_BOOT = 1;
	/** Across reboots. */
	public static final int FOREVER = 2;

	final String service;
	final String tag;
	final int lifetime;
	final RetryStrategies retryStrategy;
	final boolean recurring;
	final boolean replaceCurrent;
	final Triggers trigger;

	private JobSpec(Builder b) {
		service = b.service;
		tag = b.tag;
		lifetime = b.lifetime;
		retryStrategy = b.retryStrategy;
		recurring = b.recurring;
		replaceCurrent = b.replaceCurrent;
		trigger = b.trigger;
	}

	public static final class Builder {
		public String service;
		public String tag;
		public int lifetime = UNTIL_NEXT_BOOT;
		public RetryStrategies retryStrategy = RetryStrategies.DEFAULT_EXPONENTIAL;
		public boolean recurring;
		public boolean replaceCurrent;
		public Triggers trigger = Triggers.executionWindow(0, 0);

		public Builder(Object validator) {
		}

		public JobSpec build() {
			return new JobSpec(this);
		}
	}
}
