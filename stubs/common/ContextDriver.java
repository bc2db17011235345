/*
 * Replacement for Firebase JobDispatcher's driver (it cannot be had here): it hands a job to
 * Android's own JobScheduler.
 */
package common;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public final class ContextDriver {

	private final Context context;

	public ContextDriver(Context context) {
		this.context = context;
	}

	/** Schedules the job with Android's JobScheduler, under an id made from its tag. */
	public int schedule(JobSpec job) {
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		int id = job.tag.hashCode();
		if (!job.replaceCurrent && scheduler.getPendingJob(id) != null) {
			return JobScheduler.RESULT_SUCCESS;
		}
		JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(context, job.service))
				.setBackoffCriteria(job.retryStrategy.initialBackoffMillis, job.retryStrategy.policy);
		if (job.recurring) {
			info.setPeriodic(Math.max(JobInfo.getMinPeriodMillis(), job.trigger.windowEndSeconds * 1000L));
		} else {
			info.setMinimumLatency(job.trigger.windowStartSeconds * 1000L)
					.setOverrideDeadline(job.trigger.windowEndSeconds * 1000L);
		}
		info.setPersisted(job.lifetime == JobSpec.FOREVER);
		return scheduler.schedule(info.build());
	}

	/** Removes the job with the tag. */
	public void cancel(String tag) {
		((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(tag.hashCode());
	}
}
