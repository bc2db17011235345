package com.zalrotra.d3flipclockweather.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.utilities.ApplicationUtilities;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.List;

import common.AlertsFetcher;
import common.AlertsProvider;
import common.AppLogger;
import common.AppSettings;
import common.LocationData;
import common.LocationDataStore;
import common.LocationState;
import common.NotificationHelper;
import common.PremiumChecker;
import common.WeatherAlert;
import common.WeatherDataStore;
import common.WeatherSaver;

public class WeatherAlertUpdateWorker extends Worker {

    public WeatherAlertUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {

        Context context = getApplicationContext();

        AppLogger.log(context, "[nwa] [auw] doWork");
        AppSettings settings = AppSettings.getInstance();

        // only when severe weather alerts are on
        if (settings.getBoolean(context, "severeWeatherAlerts", false) && PremiumChecker.isPremium()) {
            List<WeatherAlert> weatherAlerts = null;

            if (PremiumChecker.isPremium()) {
                LocationData location = LocationDataStore.getInstance(context).getLocation(0);
                int wt = WeatherDataStore.getWeatherServer(context,
                        ApplicationUtilities.getWeatherServerPreference(context),
                        location);

                // Weather server 12 uses a separate alerts provider; all other servers use the
                // generic fetcher.
                if (wt == 12) {
                    AlertsProvider p = new AlertsProvider();
                    weatherAlerts = p.getAlerts(context,
                            PremiumChecker.getConfig(),
                            LocationDataStore.getInstance(context).getLocation(0));
                } else {
                    AlertsFetcher h = new AlertsFetcher();
                    AppLogger.trace(context);
                    weatherAlerts = h.getAlerts(context,
                            PremiumChecker.getConfig(),
                            location);
                }
            }

            // No alerts clears the stored alert for location 0 and saves, with no notification.
            if (weatherAlerts == null || weatherAlerts.size() == 0) {
                LocationDataStore.getInstance(context).getLocation(0).weatherAlert = null;
                WeatherSaver.save(context, LocationDataStore.getInstance(context), false);
            } else {
                // store the first alert
                LocationDataStore.getInstance(context).getLocation(0).weatherAlert =
                        weatherAlerts.get(0);

                WeatherAlert weatherAlert = LocationDataStore.getInstance(context).getLocation(0).weatherAlert;

                // notify if the headline changed
                String lastAlert =
                        settings.getString(context, "wa_last_headline", "");
                // Notifies only when the headline differs from the last one stored, so repeat runs
                // with the same alert stay silent.
                if (!lastAlert.equals(weatherAlert.headline)) {

                    // save new
                    settings.putString(context, "wa_last_headline",
                            weatherAlert.headline);
                    WeatherSaver.save(context, LocationDataStore.getInstance(context), false);
                    weatherAlert = LocationDataStore.getInstance(context).getLocation(0).weatherAlert;
                    NotificationHelper.getInstance().showNotification(
                            context,
                            0,
                            WeatherForecastActivity.class,
                            AppCompatResources.getDrawable(context,
                                    R.drawable.wi_alert_n),
                            LocationState.getInstance(context).getLocation(0).locationName,
                            weatherAlert.headline,
                            10004,
                            ApplicationUtilities.getNotificationColor(context)
                    );
                }
            }
        }

        return Result.success();
    }
}
