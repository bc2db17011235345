/*
 * Handles the weather update alarm broadcast by logging and, only when a network is available,
 * requesting a weather update through WeatherUtils with one shared static callback.
 */
package com.zalrotra.d3flipclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3flipclockweather.b.WeatherCallback;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.utilities.NetworkUtils;

import common.WeatherUpdateCallback;

public class WeatherUpdateReceiver extends BroadcastReceiver {
    public static String updateAction = "com.zalrotra.3df.UPDATE_WEATHER_ALARM";

    private static WeatherCallback updateCallback = new WeatherUpdateCallback();

    @Override
    public void onReceive(Context context, Intent intent) {

        AdHelper.log(context, "[wal] [check] weather...");
        AdHelper.log(context, "[wal] [wpd] checking for weather update");

        if (!NetworkUtils.isNetworkAvailable(context)) {
            AdHelper.log(context, "[wal] [wpd] no internet access...");
            return;
        }

        // Reached only with a network; offline broadcasts return early with no request and no
        // retry scheduled here.
        WeatherUtils.requestWeatherUpdate(context, false, updateCallback, -1);
    }
}
