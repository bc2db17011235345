/*
 * A second TypeToken subclass that also captures List<WeatherIconInfo>, giving Gson the element
 * type at runtime.
 */
package com.zalrotra.d3flipclockweather.skinning.weathericons;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import o.WeatherIconInfo;

class WeatherIconsData$2 extends TypeToken<List<WeatherIconInfo>>
{
}
