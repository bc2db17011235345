package com.zalrotra.d3flipclockweather;

import android.content.Context;
import android.content.Intent;

import common.WeatherUpdateCallback;

public final class WeatherUpdateNotifier extends WeatherUpdateCallback {
    @Override
    public final void notifyWeatherUpdate(Context context, int index, boolean success) {
        context.sendBroadcast(new Intent("update_weather"));
    }
}
