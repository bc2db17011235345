/*
 * Handles two custom broadcast actions and ignores a null or unknown action. The forecast toggle
 * rebuilds the forecast notification for the first saved location. The settings action opens the
 * preferences screen and closes system dialogs.
 */
package com.zalrotra.d3flipclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3flipclockweather.PreferencesActivity;
import com.zalrotra.d3flipclockweather.b.IconMapper;
import com.zalrotra.d3flipclockweather.b.WeatherReport;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationList;
import com.zalrotra.d3flipclockweather.utilities.ApplicationUtilities;
import com.zalrotra.d3flipclockweather.WeatherForecastActivity;

import common.AppSettings;
import common.ForecastNotifier;
import common.WeatherDataStore;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        AdHelper.log(context, "NotificationReceiver.onReceive, " + intent.getAction());

        if (intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals("enkey_forecast_toggle")) {

            WeatherReport w;
            try {
                // Any exception while reading location 0 ends handling quietly, as does a location
                // that has no weather yet.
                w = LocationList.getInstance(context).getLocation(0).weather;
            } catch (Exception e) {
                // cannot find location
                return;
            }

            if (w == null) {
                return;
            }

            // This intent is not started here; it is handed to ForecastNotifier.show carrying
            // location index 0 and the stored forecast_type.
            Intent i = new Intent(context, WeatherForecastActivity.class);
            i.putExtra("location_index", 0);
            i.putExtra("forecast_type", AppSettings.getInstance().getInt(context, 0, "forecast_type"));
            // The units index is looked up in the stored weather data for location 0, then mapped
            // to an icon type for the notification.
            int units = WeatherDataStore.findIndex(
                    WeatherDataStore.getInstance(0, context).data,
                    ApplicationUtilities.getUnits(context));
            // prepare is called on the shared ForecastNotifier instance before show.
            ForecastNotifier.getInstance().prepare(context);
            ForecastNotifier.getInstance().show(context, true, ApplicationUtilities.getWidgetId(context),
                    IconMapper.toIconType(units), i);

        } else if (intent.getAction().equals("enkey_settings")) {
            // NEW_TASK is needed to start an activity from a receiver context, and the clear flags
            // drop any existing task so preferences open on their own.
            Intent i = new Intent(context, PreferencesActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
            // Closing system dialogs collapses the notification shade so the opened screen is
            // visible.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
