package com.zalrotra.d3flipclockweather.utilities;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.Widget;
import com.zalrotra.d3flipclockweather.Widget_5x2;

import java.util.Locale;

import common.AppSettings;
import o.ThemeColors;

/**
 * The weather provider and language the app asks the weather server for.
 */
public final class ApplicationUtilities {

	/** Provider ids: 2 OpenWeatherMap, 6 met.no, 7 Foreca. */
	public static final int DEFAULT_PROVIDER = 7;

	private ApplicationUtilities() {
	}

	public static int getWeatherProvider(Context context) {
		// Unset reads as 7.
		return AppSettings.getInstance().getInt(context, DEFAULT_PROVIDER, "weatherProvider");
	}

	/** The unit system the user reads: "metric" or "imperial". */
	public static String getUnits(Context context) {
		// Unset reads as imperial.
		return AppSettings.getInstance().getBoolean(context, "useMetricSystem", false) ? "metric" : "imperial";
	}

	/** The first home-screen widget placed, or 0 without one. */
	public static int getWidgetId(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Widget is checked before Widget_5x2, so with both placed, Widget's first id wins.
		for (Class<?> provider : new Class<?>[] {Widget.class, Widget_5x2.class}) {
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
			if (ids.length > 0) {
				return ids[0];
			}
		}
		// 0 is also AppWidgetManager.INVALID_APPWIDGET_ID.
		return 0;
	}

	/** The accent colour of the app's notifications. */
	public static int getNotificationColor(Context context) {
		return context.getResources().getColor(R.color.colorPrimary, null);
	}

	/** The colours of the purchase screens. */
	public static ThemeColors getThemeColors(Context context) {
		return new ThemeColors();
	}

	/** The "weatherLanguage" setting, else the device's language. */
	public static String getLanguage(Context context) {
		String language = AppSettings.getInstance().getString(context, "weatherLanguage", "");
		// An empty setting follows the device, e.g. "de" on a German locale.
		return language.isEmpty() ? Locale.getDefault().getLanguage() : language;
	}
}
