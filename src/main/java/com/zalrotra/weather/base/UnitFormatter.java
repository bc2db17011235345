package com.zalrotra.weather.base;

import android.content.Context;

/**
 * The names the settings show for the stored unit keys.
 */
public final class UnitFormatter {

	private UnitFormatter() {
	}

	public static String getWindSpeedUnitName(Context context, String key) {
		// The key must not be null, since a switch on a null String throws; unknown keys read as
		// mph.
		switch (key) {
			case "kmh": return "km/h";
			case "ms": return "m/s";
			case "kn": return "knots";
			case "bft": return "Beaufort";
			default: return "mph";
		}
	}

	public static String getTemperatureUnitName(Context context, String key) {
		// Null-safe: anything but "c", null included, reads as Fahrenheit.
		return "c".equals(key) ? "Celsius (°C)" : "Fahrenheit (°F)";
	}

	public static String getPressureUnitName(Context context, String key) {
		switch (key) {
			case "inhg": return "inHg";
			case "hpa": return "hPa";
			case "mmhg": return "mmHg";
			default: return "mbar";
		}
	}

	public static String getVisibilityUnitName(Context context, String key) {
		return "km".equals(key) ? "km" : "mi";
	}
}
