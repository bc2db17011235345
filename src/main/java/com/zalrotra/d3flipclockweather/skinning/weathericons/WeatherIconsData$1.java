/*
 * Captures the generic type List<WeatherIconInfo> so Gson can deserialize a JSON list of icon
 * entries.
 */
package com.zalrotra.d3flipclockweather.skinning.weathericons;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import o.WeatherIconInfo;

class WeatherIconsData$1 extends TypeToken<List<WeatherIconInfo>>
{
}
