/*
 * Replacement for Firebase JobDispatcher's JobService, which cannot be had here. It is an
 * Android JobScheduler job service: a started job runs do__3 (the dispatcher's onStartJob, under
 * the name the app overrides) and a stopped one if__2 (onStopJob). True from do__3 means the job
 * goes on working after it returns.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobParameters;

public abstract class JobService extends android.app.job.JobService {

	/** The job starts; true while it goes on working. */
	public abstract boolean do__3();

	/** The job is stopped; true to have it run again. */
	public abstract boolean if__2();

	@Override
	public final boolean onStartJob(JobParameters params) {
		return do__3();
	}

	@Override
	public final boolean onStopJob(JobParameters params) {
		return if__2();
	}
}
