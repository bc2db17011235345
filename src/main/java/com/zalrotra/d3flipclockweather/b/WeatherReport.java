package com.zalrotra.d3flipclockweather.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather fetched for a location: the current conditions, the forecast days starting with
 * today, and when it was fetched.
 */
public class WeatherReport {

	CurrentConditions current;
	/**
	 * Starts empty rather than null, but the constructor may still set null, which getForecast
	 * allows for.
	 */
	List<DailyForecast> forecast = new ArrayList<DailyForecast>();
	long lastUpdate;

	public WeatherReport() {
	}

	public WeatherReport(CurrentConditions current, List<DailyForecast> forecast, long lastUpdate) {
		this.current = current;
		this.forecast = forecast;
		this.lastUpdate = lastUpdate;
	}

	public CurrentConditions getCurrentConditions() {
		return current;
	}

	/** The forecast for the day index days from today; a day without data when there is none. */
	public DailyForecast getForecast(int index) {
		if (forecast == null || index < 0 || index >= forecast.size()) {
			// A fresh empty day on each call; its null day name marks it as a day without data.
			return new DailyForecast();
		}
		return forecast.get(index);
	}

	public DailyForecast getTodayForecast() {
		return getForecast(0);
	}

	public long getLastUpdate() {
		return lastUpdate;
	}
}
