package com.zalrotra.d3flipclockweather.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import common.AppLogger;
import common.AppSettings;
import common.LocationProvider;
import common.LocationState;
import common.PremiumChecker;
import common.WeatherUpdateCallback;
import common.WidgetUpdater;

/**
 * Location update worker. Requests the user's location
 * when "use my location" is enabled.
 */
public class LocationUpdateWorker extends Worker {

    private final WeatherUpdateCallback callback = new LocationUpdateCallback();

    public LocationUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    static WeatherUpdateCallback getCallback(LocationUpdateWorker worker) {
        return worker.callback;
    }

    @NonNull
    @Override
    public final Result doWork() {

        boolean useMyLocation = LocationState.getInstance(getApplicationContext()).useMyLocation;
        // Returns success when the option is off, so WorkManager does not retry.
        if (!useMyLocation) return Result.success();

        Context context = getApplicationContext();
        AppLogger.log(context, "[loc] [luw] doWork");

        AppLogger.log(context, "[loc] [luw] scan location");
        try {
            // check if UML is on or not
            useMyLocation =
                    LocationState.getInstance(context).useMyLocation;
            if (!useMyLocation) {
                AppLogger.log(context, "[loc] [luw] [svc] uml = false, exit");

            } else {
                // Defaults to -1 when no scan has been recorded, making the elapsed value very
                // large.
                long lastScanMillis = AppSettings.getInstance().getLong(-1,
                        context, "lu_last_scan_millis");
                long nowMillis = Calendar.getInstance().getTimeInMillis();
                // Despite the name and log text, this divides by 1000 and then 60, so the value is
                // minutes. Example: 180000 ms gives 3.
                int secondsSinceLastReq = (int) ((nowMillis - lastScanMillis) / 1000 / 60);
                AppLogger.log(context, "[loc] [luw] [svc] seconds since last, " + secondsSinceLastReq);

                // A premium user whose update is not allowed skips the request; everyone else
                // requests a location.
                if (PremiumChecker.isPremium() && !WidgetUpdater.isUpdateAllowed(1, context)) {

                    AppLogger.log(context, "[loc] [luw] [svc] setting premium features");

                } else {
                    AppLogger.log(context, "[loc] [luw] [svc] request");
                    // request a location update
                    LocationProvider lp = new LocationProvider();
                    // Reports success right after the request; the listener gets the result later.
                    lp.requestLocation(context, new LocationRequestListener(this, context, nowMillis));
                }
            }

        } catch (Exception e) {
            AppLogger.log(context, "[loc] [luw] [svc] error: " + e.getMessage());
        }

        // Errors are logged but still reported as success, so this work never asks WorkManager for
        // a retry.
        return Result.success();
    }
}
