/*
 * Restarts the app's background work after the device boots, after the package is replaced, or
 * after it is restarted. Each of these broadcasts ends in startJobs, and a package replacement
 * first runs the update handler. startJobs cancels weather work on MIUI and schedules the refresh
 * jobs elsewhere. It starts widget jobs only when a widget is placed. It then enqueues alert work,
 * the hourly chime alarm and a forecast notification task, each gated by its own boolean setting.
 */
package com.zalrotra.d3flipclockweather.receivers;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zalrotra.d3flipclockweather.Widget;
import com.zalrotra.d3flipclockweather.Widget_5x2;
import com.zalrotra.d3flipclockweather.services.WeatherAlertUpdateWorker;

import java.util.concurrent.TimeUnit;

import common.AppJobs;
import common.AppSettings;
import common.HourAlarmScheduler;
import common.MiuiDetector;
import common.PackageUpdateHandler;
import common.ForecastNotificationTask;

import com.zalrotra.d3flipclockweather.common.AdHelper;

import o.PremiumSettings;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Initialize jobs
            startJobs(context);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // continue executing when application gets updated
            PackageUpdateHandler updateHandler = PackageUpdateHandler.getInstance();
            // The update handler runs to completion first, and then the same job start as after
            // boot follows.
            updateHandler.onUpdate(context);
            startJobs(context);
        } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
            startJobs(context);
        }
    }

    public static void startJobs(Context context) {
        AdHelper.log(context, "[bcr] [frc] init rc");

        PremiumSettings settings = PremiumSettings.getInstance();

        AdHelper.log(context, "[bcr] starting jobs");

        // on MIUI, stop the weather updates
        try {
            boolean isMiui = MiuiDetector.isMiui();
            AdHelper.log(context, "[bcr] ---> miui is " + isMiui);
            if (isMiui) {
                AdHelper.log(context, "[wpd] [wuw] stopping weather updates");
                // Cancels the WorkManager unique work named weather_updates and the AppJobs jobs.
                // An exception from the detector or from either cancel is only printed, and
                // startJobs carries on.
                WorkManager.getInstance(context).cancelUniqueWork("weather_updates");
                AppJobs.cancel(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // start jobs
        AdHelper.log(context, "[bcr] starting jobs");

        int refreshPeriod;
        try {
            // The setting is stored as a string and defaults to "180" when absent. Text that is
            // not an integer falls back to 0, and that value is what AppJobs.schedule receives.
            refreshPeriod = Integer.parseInt(AppSettings.getInstance().getString(context, "refreshPeriod", "180"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            refreshPeriod = 0;
        }

        // On MIUI the weather updates stopped above stay stopped.
        if (!MiuiDetector.isMiui()) {
            AppJobs.schedule(refreshPeriod, context);
        }

        // period widget updates
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // True only when neither widget size has an instance placed; the widget jobs start only
        // when a widget exists.
        boolean noWidgets = mgr.getAppWidgetIds(new ComponentName(context, Widget_5x2.class)).length <= 0
                && mgr.getAppWidgetIds(new ComponentName(context, Widget.class)).length <= 0;

        if (!noWidgets) {
            AppJobs.start(context);
        }

        if (!MiuiDetector.isMiui()) {
            // This overload takes no period, unlike the one above; the MIUI check is repeated so
            // neither re-enqueues work cancelled earlier.
            AppJobs.schedule(context);
        }

        if (AppSettings.getInstance().getBoolean(context, "severeWeatherAlerts", false)) {
            AdHelper.log(context, "[auw] [puw] start periodic updates");
            // Alerts need both the setting and premium status. With the setting on but no premium,
            // any enqueued alert_updates work is cancelled; with the setting off, nothing here
            // touches it.
            if (!settings.isPremiumUser()) {
                AdHelper.log(context, "[auw] [puw] stopping periodic updates");
                WorkManager.getInstance(context).cancelUniqueWork("alert_updates");
            } else {
                // periodically start the "WeatherAlertUpdateWorker" worker
                try {
                    int period = settings.getAlertPeriod();
                    // The period is raised to at least 120 minutes, so a stored 30 becomes 120
                    // while 180 stays 180.
                    if (period < 120) {
                        period = 120;
                    }
                    PeriodicWorkRequest alertUpdateWorkRequest = new PeriodicWorkRequest.Builder(WeatherAlertUpdateWorker.class, period, TimeUnit.MINUTES)
                            .addTag("WeatherAlertUpdateWorker")
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 0, TimeUnit.MINUTES)
                            .build();
                    // REPLACE swaps any existing alert_updates work for this request, so a changed
                    // period takes effect each time startJobs runs.
                    WorkManager.getInstance(context)
                            .enqueueUniquePeriodicWork("alert_updates", ExistingPeriodicWorkPolicy.REPLACE, alertUpdateWorkRequest);
                } catch (Exception e) {
                    AdHelper.logError(e, context);
                }
            }
        }

        if (AppSettings.getInstance().getBoolean(context, "playHourSound", false)) {
            HourAlarmScheduler.scheduleHourAlarm(context);
        }

        if (AppSettings.getInstance().getBoolean(context, "displayWeatherForecastNotification", false)) {
            // The task runs on a plain new thread instead of inside the broadcast's main-thread
            // call.
            Thread thread = new Thread(new ForecastNotificationTask(context));
            thread.start();
        }


    }

}
