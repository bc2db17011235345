/*
 * Replacement for Firebase JobDispatcher's RetryStrategy (it cannot be had here), as Android
 * JobScheduler backoff settings.
 */
package common;

import android.app.job.JobInfo;

public final class RetryStrategies {

	public static final RetryStrategies DEFAULT_EXPONENTIAL = new RetryStrategies(JobInfo.BACKOFF_POLICY_EXPONENTIAL, 30000);
	public static final RetryStrategies DEFAULT_LINEAR = new RetryStrategies(JobInfo.BACKOFF_POLICY_LINEAR, 30000);

	final int policy;
	final long initialBackoffMillis;

	private RetryStrategies(int policy, long initialBackoffMillis) {
		this.policy = policy;
		this.initialBackoffMillis = initialBackoffMillis;
	}
}
