/*
 * A background job that requests a weather update through WeatherUtils. A time stamp makes two
 * runs within ten seconds collapse into one. A shared callback logs each result and refreshes the
 * forecast notification when location 0 updates successfully.
 */
package com.zalrotra.d3flipclockweather.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrotra.d3flipclockweather.WeatherForecastActivity;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;

import java.util.Calendar;

import common.AppSettings;
import common.ForecastNotifier;
import common.WeatherUpdateCallback;

public class WeatherUpdateWorker extends Worker {

    /**
     * One static callback serves every run; only a successful result for location index 0 updates
     * the notification, and other indexes are just logged.
     */
    private static WeatherUpdateCallback weatherCallback = new WeatherUpdateCallback() {
        @Override
        public final void notifyWeatherUpdate(Context context, int displayedLocationIndex, boolean success) {
            AdHelper.log(context, "[wpd] [wuw] [wrs] got weather, i=" + displayedLocationIndex + ", rd = " + success);
            if (success) {
                AdHelper.log(context, "[wpd] [wuw] [wrs] ok");
                if (displayedLocationIndex == 0) {
                    ForecastNotifier.update(context, WeatherForecastActivity.class);
                }
            }
        }

    };

    public WeatherUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {

        Context context = getApplicationContext();

        AdHelper.log(context, "[wpd] [wuw] doWork");
        AppSettings settings = AppSettings.getInstance();

        // ensure that work managers don't call the same worker too close to each other
        long last = settings.getLong(0, context, "wudw_last_fire");
        long now = Calendar.getInstance().getTimeInMillis();
        // Example: a run at t and another at t+6000 ms give 6000 < 10000, so the second run exits.
        // The stamp is written only by a run that proceeds, so the window counts from the last
        // accepted run.
        if (now - last < 10000) {
            AdHelper.log(context, "[wpd] [wuw] [dowork] called recent, exit...");
            return Result.success();
        } else {
            AdHelper.log(context, "[wpd] [wuw] [dowork] last call is ok...");
            settings.putLong(
                    now,
                    context, "wudw_last_fire");
        }

        AdHelper.log(context, "[wpd] [wuw] requesting weather data");
        WeatherUtils.requestWeatherUpdate(context, false, weatherCallback, -1);

        return Result.success();
    }

}
