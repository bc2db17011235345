package com.zalrotra.d3flipclockweather.location;

import com.zalrotra.d3flipclockweather.b.WeatherReport;

/**
 * One saved place: its names, the code the weather server knows it by, its coordinates and time
 * zone, and the last weather report fetched for it. Entry 0 of the store is the user's own
 * location.
 */
public class WeatherLocation {

	public String locationName = "";
	public String weatherCode = "";
	public String region = "";
	public String displayName = "";
	/**
	 * Coordinates default to 0.0, not null, so a blank entry still has numbers.
	 */
	public Double latitude = 0.0;
	public Double longitude = 0.0;
	public String timezone = "";
	public WeatherReport weather = null;
	/** The latest severe weather alert posted for the place, if any. */
	public common.WeatherAlert weatherAlert = null;

	public WeatherLocation() {
	}

	public WeatherLocation(String locationName, String weatherCode, String region, String displayName,
			Double latitude, Double longitude, String timezone) {
		this.locationName = locationName;
		this.weatherCode = weatherCode;
		this.region = region;
		this.displayName = displayName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timezone = timezone;
	}

	/** A copy of the place; its weather report is copied too when withWeather is set. */
	public WeatherLocation(WeatherLocation other, boolean withWeather) {
		copyFrom(other);
		if (!withWeather) {
			// copyFrom shares the report object; for a copy without weather it is cleared
			// afterwards.
			weather = null;
		}
	}

	/**
	 * Copies every field but weatherAlert; the report is the same object, not a duplicate.
	 */
	public void copyFrom(WeatherLocation other) {
		locationName = other.locationName;
		weatherCode = other.weatherCode;
		region = other.region;
		displayName = other.displayName;
		latitude = other.latitude;
		longitude = other.longitude;
		timezone = other.timezone;
		weather = other.weather;
	}

	/** Two entries are the same place when the weather server knows them by the same code. */
	@Override
	public boolean equals(Object o) {
		// Names and coordinates play no part; a null code equals nothing, not even its own entry.
		// hashCode uses the code too.
		return o instanceof WeatherLocation && weatherCode != null
				&& weatherCode.equals(((WeatherLocation) o).weatherCode);
	}

	@Override
	public int hashCode() {
		return weatherCode == null ? 0 : weatherCode.hashCode();
	}

	@Override
	public String toString() {
		// A null, blank or whitespace-only display name falls back to the location name.
		return displayName == null || displayName.trim().isEmpty() ? locationName : displayName;
	}
}
