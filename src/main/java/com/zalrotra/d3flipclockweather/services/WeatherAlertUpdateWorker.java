/*
 * A background job that fetches severe-weather alerts for the first saved location and keeps at
 * most one alert on it. It acts only when the "severeWeatherAlerts" setting is on and the premium
 * check passes; otherwise it reports success without doing anything. The fetched list replaces the
 * stored alert on location 0, and the location list is saved. A notification is shown only when
 * the new headline differs from the one stored under "wa_last_headline".
 */
package com.zalrotra.d3flipclockweather.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.utilities.ApplicationUtilities;
import com.zalrotra.d3flipclockweather.WeatherForecastActivity;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackup;
import com.zalrotra.d3flipclockweather.location.LocationList;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import java.util.List;

import common.AppSettings;
import common.ForecastNotifier;
import common.WeatherAlert;
import common.WeatherDataStore;

import o.AlertsFetcher;
import o.PremiumChecker;

public class WeatherAlertUpdateWorker extends Worker {

    public WeatherAlertUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {

        Context context = getApplicationContext();

        AdHelper.log(context, "[nwa] [auw] doWork");
        AppSettings settings = AppSettings.getInstance();

        // only when severe weather alerts are on
        if (settings.getBoolean(context, "severeWeatherAlerts", false) && PremiumChecker.isPremium()) {
            // Stays null if the inner premium check fails; the empty-list branch below treats that
            // as no alerts.
            List<WeatherAlert> weatherAlerts = null;

            if (PremiumChecker.isPremium()) {
                WeatherLocation location = LocationList.getInstance(context).getLocation(0);
                int weatherServer = WeatherDataStore.getWeatherServer(context,
                        ApplicationUtilities.getWeatherProvider(context),
                        location);

                // Both branches call getAlerts with the same config. Server 12 reads location 0
                // from the list again, while the other branch reuses the local value and first
                // calls AdHelper.trace.
                if (weatherServer == 12) {
                    AlertsFetcher fetcher = new AlertsFetcher();
                    weatherAlerts = fetcher.getAlerts(context,
                            PremiumChecker.getConfig(),
                            LocationList.getInstance(context).getLocation(0));
                } else {
                    AlertsFetcher fetcher = new AlertsFetcher();
                    AdHelper.trace(context);
                    weatherAlerts = fetcher.getAlerts(context,
                            PremiumChecker.getConfig(),
                            location);
                }
            }

            // Null and empty results both clear the stored alert and save the list, so location 0
            // stops carrying an earlier alert.
            if (weatherAlerts == null || weatherAlerts.size() == 0) {
                LocationList.getInstance(context).getLocation(0).weatherAlert = null;
                LocationBackup.saveLocations(context, LocationList.getInstance(context), "WeatherAlertUpdateWorker", false);
            } else {
                // store the first alert
                LocationList.getInstance(context).getLocation(0).weatherAlert =
                        weatherAlerts.get(0);
                LocationBackup.saveLocations(context, LocationList.getInstance(context), "WeatherAlertUpdateWorker", false);

                WeatherAlert weatherAlert = LocationList.getInstance(context).getLocation(0).weatherAlert;

                // notify if the headline changed
                String lastAlert =
                        settings.getString(context, "wa_last_headline", "");
                // A headline not seen before produces one notification. It is saved before the
                // notification is shown, so the next run with the same alert stays silent.
                if (!lastAlert.equals(weatherAlert.headline)) {

                    // save new
                    settings.putString(context, "wa_last_headline",
                            weatherAlert.headline);
                    weatherAlert = LocationList.getInstance(context).getLocation(0).weatherAlert;
                    // The title is location 0's name and the text is the alert headline, shown
                    // with the alert icon and the app's notification color.
                    ForecastNotifier.getInstance().showNotification(
                            context,
                            0,
                            WeatherForecastActivity.class,
                            AppCompatResources.getDrawable(context,
                                    R.drawable.wi_alert_n),
                            LocationList.getInstance(context).getLocation(0).locationName,
                            weatherAlert.headline,
                            10004,
                            ApplicationUtilities.getNotificationColor(context)
                    );
                }
            }
        }

        // Success is reported on every path that returns, including when alerts are off.
        return Result.success();
    }
}
