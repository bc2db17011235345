package com.zalrotra.d3flipclockweather.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import common.AppSettings;
import common.WeatherUpdateCallback;
import common.WidgetUpdater;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.LocationList;

import o.PremiumChecker;

/**
 * Location update worker. Requests the user's location
 * when "use my location" is enabled.
 */
public class LocationUpdateWorker extends Worker {

    final WeatherUpdateCallback callback = new LocationUpdateCallback();

    public LocationUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {

        boolean useMyLocation = LocationList.getInstance(getApplicationContext()).useMyLocation;
        // Returns success when the option is off, so WorkManager does not retry.
        if (!useMyLocation) return Result.success();

        Context context = getApplicationContext();
        AdHelper.log(context, "[loc] [luw] doWork");

        AdHelper.log(context, "[loc] [luw] scan location");
        try {
            // check if UML is on or not
            useMyLocation =
                    LocationList.getInstance(context).useMyLocation;
            if (!useMyLocation) {
                AdHelper.log(context, "[loc] [luw] [svc] uml = false, exit");

            } else {
                // Defaults to -1 when no scan has been recorded, making the elapsed value very
                // large.
                long lastScanMillis = AppSettings.getInstance().getLong(-1,
                        context, "lu_last_scan_millis");
                long nowMillis = Calendar.getInstance().getTimeInMillis();
                int secondsSinceLastReq = (int) ((nowMillis - lastScanMillis) / 1000);
                AdHelper.log(context, "[loc] [luw] [svc] seconds since last, " + secondsSinceLastReq);

                // A premium user whose update is not allowed skips the request; everyone else
                // requests a location.
                // A scan is asked for at most once per "locationMinRefreshTime" (minutes).
                if (lastScanMillis > 0 && secondsSinceLastReq
                        < AppSettings.getInstance().getInt(context, 30, "locationMinRefreshTime") * 60) {
                    AdHelper.log(context, "[loc] [luw] [svc] scanned recently, exit");
                } else if (PremiumChecker.isPremium() && !WidgetUpdater.isUpdateAllowed(1, context)) {

                    AdHelper.log(context, "[loc] [luw] [svc] setting premium features");

                } else {
                    AdHelper.log(context, "[loc] [luw] [svc] request");
                    // request a location update
                    // Reports success right after the request; the listener gets the result later.
                    LocationBackupFiles.tracker(context).requestUpdate(new LocationRequestListener(this, context, nowMillis), false);
                }
            }

        } catch (Exception e) {
            AdHelper.log(context, "[loc] [luw] [svc] error: " + e.getMessage());
        }

        // Errors are logged but still reported as success, so this work never asks WorkManager for
        // a retry.
        return Result.success();
    }
}
