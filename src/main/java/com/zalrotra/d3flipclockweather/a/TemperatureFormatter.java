package com.zalrotra.d3flipclockweather.a;

import com.zalrotra.d3flipclockweather.AppSettings;

/**
 * Temperatures are kept in degrees Celsius; they are shown in Fahrenheit unless "useCelsius" is
 * on.
 */
public final class TemperatureFormatter {

	private TemperatureFormatter() {
	}

	public static int format(int celsius) {
		// With no settings yet, temperatures show in Fahrenheit.
		if (AppSettings.prefs != null && AppSettings.prefs.getBoolean("useCelsius", false)) {
			return celsius;
		}
		// 9 / 5f makes the sum float before rounding. 21 gives 69.8, shown as 70; -40 gives -40.
		return Math.round(celsius * 9 / 5f + 32);
	}
}
