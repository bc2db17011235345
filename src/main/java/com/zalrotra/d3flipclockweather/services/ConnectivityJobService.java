/*
 * Keeps a connectivity listener registered while a dispatcher job runs. Starting registers a
 * network callback on Android O and later, or a CONNECTIVITY_ACTION receiver on older versions;
 * stopping unregisters whichever was registered. The static refreshAll helper takes the service
 * and resets the update state, schedules an update tagged "conn mgr", then finishes the update, in
 * that order.
 */
package com.zalrotra.d3flipclockweather.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import common.ConnectivityReceiverImpl;
import common.NetworkCallbackImpl;
import common.UpdateHelper;

public class ConnectivityJobService extends JobService {

    private ConnectivityManager connectivityManager;
    ConnectivityManager.NetworkCallback networkCallback = new NetworkCallbackImpl(this);
    private BroadcastReceiver connectivityReceiver;

    // called when the job starts
    @Override
    public final boolean onStartJob(JobParameters job) {
        AdHelper.log(getApplicationContext(), "[conn] job created");

        // Kept in a field so onStopJob unregisters the callback from the same manager.
        connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // connectivity manager callback
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder().build(), networkCallback);
        } else {
            // connectivity broadcast receiver
            connectivityReceiver = new ConnectivityReceiverImpl(this);
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        AdHelper.log(getApplicationContext(), "[conn] done with onStartJob");

        // True tells the dispatcher the job is still running, so the listener stays registered
        // until onStopJob.
        return true;
    }

    // called when the job stops
    @Override
    public final boolean onStopJob(JobParameters job) {
        // networkCallback is set at construction, so the version check alone picks the branch;
        // below O the receiver is removed only if it was created.
        if (networkCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } else {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        }
        return true;
    }

    public static void refreshAll(final ConnectivityJobService service) {
        UpdateHelper.resetState(service.getApplicationContext());
        UpdateHelper.scheduleUpdate(service.getApplicationContext(), null, "conn mgr");
        UpdateHelper.finishUpdate(service.getApplicationContext());
    }
}
