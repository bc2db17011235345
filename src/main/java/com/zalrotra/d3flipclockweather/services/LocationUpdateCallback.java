/*
 * On each weather notice it sends a bare "update_weather" intent through the given context,
 * without reading the location index or the redraw flag.
 */
package com.zalrotra.d3flipclockweather.services;

import android.content.Context;
import android.content.Intent;

import common.WeatherUpdateCallback;

/**
 * Broadcasts "update_weather" when the weather was updated.
 */
final class LocationUpdateCallback extends WeatherUpdateCallback {

    @Override
    public final void notifyWeatherUpdate(Context ctx, int displayedLocationIndex, boolean redraw) {
        Intent bcIntent = new Intent("update_weather");
        ctx.sendBroadcast(bcIntent);

    }
}
