/*
 * Runs as a recurring dispatcher job that, on Android O and later, holds a runtime-registered
 * UserPresentReceiver for user-present and dreaming-stopped broadcasts while the job is alive.
 * scheduleJob builds and schedules the job; onStartJob registers the receiver once per service
 * instance, and onStopJob unregisters it and clears the field so a later start can register again.
 * Below O, starting and stopping only log.
 */
package com.zalrotra.d3flipclockweather.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zalrotra.d3flipclockweather.receivers.UserPresentReceiver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import common.ContextDriver;
import common.JobDispatcher;
import common.JobSpec;
import common.RetryStrategies;
import common.Triggers;

public class UserPresentJobService extends JobService {

    /**
     * Static, so it is shared by all instances; only onStartJob synchronizes on it.
     */
    private static final Object lock = new Object();
    private BroadcastReceiver receiver;

    // called when the job starts
    @Override
    public final boolean onStartJob(JobParameters job) {
        synchronized (lock) {
            AdHelper.log(getApplicationContext(), "[wdg] [upr] job created");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AdHelper.log(getApplicationContext(), "[wdg] [upr] checking receiver");
                if (receiver == null) {
                    AdHelper.log(getApplicationContext(), "[wdg] [upr] register receiver");
                    receiver = new UserPresentReceiver();
                    final IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_USER_PRESENT);
                    filter.addAction(Intent.ACTION_DREAMING_STOPPED);
                    registerReceiver(receiver, filter);
                } else {
                    AdHelper.log(getApplicationContext(), "[wdg] [upr] already registered...");
                }
            }
            // True keeps the job running, so the receiver stays registered until onStopJob.
            return true;
        }
    }

    // called when the job stops
    @Override
    public final boolean onStopJob(JobParameters job) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (receiver != null) {
                // unregister receiver
                try {
                    // Exceptions are caught, so a receiver that is already gone does not crash the
                    // stop; the field is cleared so the next start registers a new one.
                    unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                receiver = null;
            }
        }
        return true;
    }

    public static void scheduleJob(Context ctx) {
        // Uses the application context when there is one, otherwise ctx itself.
        Context context = (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
        JobDispatcher dispatcher = new JobDispatcher(new ContextDriver(context));
        JobSpec.Builder builder = new JobSpec.Builder(dispatcher.validator);
        builder.service = UserPresentJobService.class.getName();
        builder.tag = "user_present-job";
        // With a FOREVER lifetime, the recurring flag, replaceCurrent and a zero-to-zero window,
        // the job tagged user_present-job runs as soon as possible, repeats, and scheduling again
        // replaces the existing job instead of adding a duplicate.
        builder.lifetime = JobSpec.FOREVER;
        builder.retryStrategy = RetryStrategies.DEFAULT_EXPONENTIAL;
        builder.recurring = true;
        builder.replaceCurrent = true;
        builder.trigger = Triggers.executionWindow(0, 0);
        JobSpec job = builder.build();

        dispatcher.driver.schedule(job);
    }
}
