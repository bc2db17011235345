package com.zalrotra.d3flipclockweather;

import com.zalrotra.d3flipclockweather.b.WeatherCallback;

/**
 * Hands the forecast screen's weather results to its handler.
 */
final class WeatherCallbackImpl implements WeatherCallback {

	private final WeatherForecastActivity activity;

	WeatherCallbackImpl(WeatherForecastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWeatherUpdated(int index, boolean success) {
		// The index is dropped. The handler runs the result on the main thread whatever thread
		// calls here.
		activity.handler.sendEmptyMessage(success ? RefreshHandler.UPDATED : RefreshHandler.FAILED);
	}
}
