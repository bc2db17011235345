package com.zalrotra.d3flipclockweather.utilities;

import android.content.Context;

import common.AppSettings;

/**
 * The weather provider and language the app asks the weather server for.
 */
public final class ApplicationUtilities {

	/** Provider ids: 2 OpenWeatherMap, 6 met.no, 7 Foreca. */
	public static final int DEFAULT_PROVIDER = 7;

	private ApplicationUtilities() {
	}

	public static int getWeatherProvider(Context context) {
		return AppSettings.getInstance().getInt(context, DEFAULT_PROVIDER, "weatherProvider");
	}

	/** The colours of the purchase screens. */
	public static o.ThemeColors getThemeColors(Context context) {
		return new o.ThemeColors();
	}

	/** The "weatherLanguage" setting, else the device's language. */
	public static String getLanguage(Context context) {
		String language = AppSettings.getInstance().getString(context, "weatherLanguage", "");
		return language.isEmpty() ? java.util.Locale.getDefault().getLanguage() : language;
	}
}
