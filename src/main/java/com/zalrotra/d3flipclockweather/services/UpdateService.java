/*
 * A JobIntentService that redraws app widgets for queued work intents. Widget ids come from
 * EXTRA_WIDGET_IDS or the standard appwidget ids extra, and the action selects extra work: a
 * weather update also refreshes location when it is for the selected location, and a connectivity
 * change stores a changed Wi-Fi status and, if connected, checks the weather two seconds later.
 * After the manager check, each branch calls updateWidgets, which updates every id through one
 * lazily created WidgetUpdater, or finishes the pending update when there are no ids.
 */
package com.zalrotra.d3flipclockweather.services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.zalrotra.d3flipclockweather.b.WeatherCallback;
import com.zalrotra.d3flipclockweather.common.AdHelper;

import common.DelayedWeatherCheck;
import common.LocaleHelper;
import common.LocationUpdater;
import common.AppSettings;
import common.UpdateHelper;
import common.UpdateServiceCallback;
import common.WeatherState;
import common.WidgetUpdater;
import common.WifiStatusHelper;

/**
 * Class that handles requests to update the app widgets.
 */
public class UpdateService extends JobIntentService {

    WeatherCallback updateCallback = new UpdateServiceCallback(this);
    private final String lastRequestKey = "last_request_ut";
    private final Object lock = new Object();

    @Override
    protected void attachBaseContext(final Context base) {

        // Wraps the service context in the stored weather language so strings built for the
        // widgets use it.
        AppSettings prefs = AppSettings.getInstance();
        String currentLanguage = prefs.getString(base, "weatherLanguage", "");
        super.attachBaseContext(LocaleHelper.wrap(base, currentLanguage));
    }

    @Override
    public int onStartCommand(@Nullable final Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onHandleWork(@NonNull final Intent intent) {
        if (intent != null) {
            handleIntent(this, intent);
        }
    }

    /**
     * Responsible for refreshing widgets according to intents sent.
     *
     * @param context The context used for accessing resources.
     * @param intent  The intent used when starting the service.
     */
    synchronized private void handleIntent(Context context, Intent intent) {
        int[] ids = intent.getIntArrayExtra("EXTRA_WIDGET_IDS");
        // A standard widget update carries its ids as AppWidgetManager.EXTRA_APPWIDGET_IDS; without
        // either, no particular widget is asked for.
        if (ids == null) {
            ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        }
        if (ids == null) {
            ids = new int[0];
        }
        // A missing WIDGET_SIZE gives 0, which is passed unchanged to every widget update.
        int widgetSize = intent.getIntExtra("WIDGET_SIZE", 0);

        AdHelper.log(context, "[svc] checkAction: " + intent.getAction());
        UpdateHelper.prepare(this);

        // get appwidget manager
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Without an AppWidgetManager the intent is dropped and no widget is touched.
        if (manager == null) {
            return;
        }

        // weather updated
        if ("com.zalrotra.3df.WEATHER_UPDATED".equals(intent.getAction())) {
            AdHelper.log(context, "[upd] [bmwu] got wup, manual = " + WeatherState.getInstance().manual);
            // Stays 0 if reading the shared state throws, so location 0 is then treated as
            // selected.
            int selectedLocationIndex = 0;
            try {
                selectedLocationIndex = WeatherState.getInstance().locationIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateWidgets(this, ids, widgetSize);
            int locationIndex = intent.getIntExtra("location_index", 0);
            // A missing location_index reads as 0. For example, an update for index 2 while index
            // 0 is selected only redraws widgets.
            if (locationIndex == selectedLocationIndex) {
                LocationUpdater.refresh(this);
            }
            return;
        }

        // location updated
        if ("com.zalrotra.3df.LOCATION_UPDATED".equals(intent.getAction())) {
            AdHelper.log(this, "[loc] [upd] location update");
            updateWidgets(this, ids, widgetSize);
            return;
        }

        // connectivity change
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            updateWidgets(this, ids, widgetSize);
            int currentStatus = WifiStatusHelper.getWifiStatus(this);
            AdHelper.log(this, "[con] wifiStatus -> " + currentStatus + ", prev status is " + WeatherState.getInstance().getStoredWifiStatus(this));
            // Stores the status in memory and in the wifi_status preference only when it differs,
            // so repeated broadcasts with the same status write nothing.
            if (currentStatus != WeatherState.getInstance().getStoredWifiStatus(this)) {
                WeatherState.getInstance().wifiStatus = currentStatus;
                AppSettings.getInstance().putInt(this, "wifi_status", WeatherState.getInstance().wifiStatus);
            }

            // A status of -1 means disconnected; any other value counts as connected.
            boolean connected = (currentStatus != -1);
            if (connected) {
                AdHelper.log(this, "[svc] checking for weather update");
                // we wait a bit before refreshing data to allow the network refresh
                Handler handler = new Handler(this.getMainLooper());
                Runnable runnable = new DelayedWeatherCheck(this);
                // Posted on the main looper rather than this worker thread, so the check still
                // runs 2000 ms later after onHandleWork has returned.
                handler.postDelayed(runnable, 2000);
            }
            return;
        }

        // time set and time zone changed
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            updateWidgets(this, ids, widgetSize);
            return;
        }

        // locale updated
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            updateWidgets(this, ids, widgetSize);
            return;
        }

        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            updateWidgets(this, ids, widgetSize);
            return;
        }

        // default refresh action
        updateWidgets(this, ids, widgetSize);
    }

    WidgetUpdater widgetUpdater = null;

    /**
     * Iterates through the widget IDs given and calls the update function
     *
     * @param context The context used for accessing resources.
     * @param ids     Array of widget IDs.
     */
    synchronized private void updateWidgets(Context context, int[] ids, int widgetSize) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // With an empty id array, as when neither ids extra is present, no widget is drawn and the
        // pending update is finished.
        if (ids.length > 0) {

            // build widget updater
            if (widgetUpdater == null) {
                // Created on first use and reused for later intents handled by this service
                // instance.
                widgetUpdater = new WidgetUpdater();
            }

            for (int i = 0; i < ids.length; i++) {
                widgetUpdater.update(context, manager, ids[i], widgetSize);
            }

        } else {
            UpdateHelper.finishUpdate(context);
        }
    }
}
