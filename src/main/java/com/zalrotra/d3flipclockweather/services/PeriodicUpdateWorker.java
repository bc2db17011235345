/*
 * A WorkManager job that logs its run and hands one widget refresh to WidgetUpdater, then reports
 * success.
 */
package com.zalrotra.d3flipclockweather.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import common.WidgetUpdater;

public class PeriodicUpdateWorker extends Worker {

    public PeriodicUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {

        Context context = getApplicationContext();

        AdHelper.log(context, "[wdg] [puw] doWork");

        // The null second argument is passed through unchanged; WidgetUpdater decides what it
        // means.
        WidgetUpdater.updateWidgets(context, null);

        // Success is returned once updateWidgets returns, so WorkManager does not retry the run.
        return Result.success();
    }
}
