/*
 * Replacement for Firebase JobDispatcher's JobService, which cannot be had here. It is an
 * Android JobScheduler job service: a started job runs the dispatcher's onStartJob and a stopped
 * one its onStopJob. True from onStartJob means the job goes on working after it returns.
 */
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {

	/** What the app's jobs are given: they read nothing from it. */
	private static final JobParameters JOB = new JobParameters() {
	};

	/** The job starts; true while it goes on working. */
	public abstract boolean onStartJob(JobParameters job);

	/** The job is stopped; true to have it run again. */
	public abstract boolean onStopJob(JobParameters job);

	@Override
	public final boolean onStartJob(android.app.job.JobParameters params) {
		return onStartJob(JOB);
	}

	@Override
	public final boolean onStopJob(android.app.job.JobParameters params) {
		return onStopJob(JOB);
	}
}
