package com.zalrotra.d3flipclockweather.b;

/**
 * Told when a weather request has ended, from the thread that ran it.
 */
public interface WeatherCallback {

	/**
	 * @param index the location asked for; when all were asked for, the location the widgets show
	 * @param success false when no report could be fetched; the previous reports are kept
	 */
	void onWeatherUpdated(int index, boolean success);
}
