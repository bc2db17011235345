package com.zalrotra.d3flipclockweather.b;

import com.zalrotra.d3flipclockweather.R;

import java.util.Locale;

/**
 * Picks the weather icon for a condition code. The current conditions get the night icon between
 * sunset and sunrise at the location; forecast days always get the day icon.
 */
public final class IconMapper {

	private IconMapper() {
	}

	/** The notification icon set for a unit system's position in the units list. */
	public static int toIconType(int units) {
		// A negative position falls back to icon set 0, and any other position is passed through
		// as it is.
		return units < 0 ? 0 : units;
	}

	public static int getIcon(String code, Double latitude, Double longitude, String timezone, boolean current) {
		if (code == null) {
			return R.drawable.wi_na_01;
		}
		boolean night = false;
		// Forecast days and places without coordinates never ask for the sun times, so they get
		// the day icon.
		if (current && latitude != null && longitude != null) {
			night = WeatherUtils.isNight(latitude, longitude, timezone);
		}
		// Codes are matched trimmed and lower-cased, so " Clear" and "CLEAR" match; any unknown
		// code gets the not-available icon.
		switch (code.trim().toLowerCase(Locale.US)) {
		case "clear":
			return night ? R.drawable.wi_clear_night : R.drawable.wi_clear_day;
		case "partly-cloudy":
			return night ? R.drawable.wi_partly_cloudy_night : R.drawable.wi_partly_cloudy_day;
		case "cloudy":
			return R.drawable.wi_cloudy;
		case "fog":
			return R.drawable.wi_fog;
		case "rain":
		case "showers":
			return R.drawable.wi_rain;
		case "thunderstorm":
			return R.drawable.wi_thunderstorm;
		case "snow":
		case "sleet":
			return R.drawable.wi_snow;
		default:
			return R.drawable.wi_na_01;
		}
	}
}
