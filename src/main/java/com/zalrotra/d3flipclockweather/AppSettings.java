package com.zalrotra.d3flipclockweather;

import android.content.Context;

import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.skinning.themes.ThemeData;
import com.zalrotra.utilities.AppPreferences;

import common.WidgetUpdater;

/**
 * The app's global state, made by whichever screen or service starts first. Both preference
 * fields read and write the same settings file.
 */
public final class AppSettings {

	/** Told when a screen has changed the saved locations. */
	public interface LocationsChangedListener {
		void onLocationsChanged();
	}

	/**
	 * Both start null and stay so until a screen or service creates them. Readers must expect null
	 * before then.
	 */
	public static AppPreferences prefs = null;
	public static AppPreferences preferences = null;

	/** The location store and tracker. */
	public static LocationBackupFiles locationBackupFiles = null;

	/** The widget skin in use. */
	public static ThemeData themeData = null;

	public static WidgetUpdater widgetUpdater = null;

	public static LocationsChangedListener locationsChangedListener = null;

	/** Minutes since the forecast screen last saw an update; 100000 forces one. */
	public static int updateCounter = 0;

	public static boolean logActivity = false;

	/** A location update could not run and waits for a connection. */
	public static boolean locationUpdatePending = false;

	public static boolean screenOff = false;

	/** The battery level in percent, as the widget shows it. */
	public static int batteryLevel = 0;

	/** The saved location the widgets show. */
	public static int locationIndex = 0;

	/**
	 * No instances; all state is static.
	 */
	private AppSettings() {
	}

	/**
	 * The skin and the widget updater as ClockService makes them (the saved skin, else the app's
	 * own), for screens that run with no widget placed. What is already made is kept.
	 */
	public static void loadSkin(Context context) {
		// The saved skin is tried first under the name "theme_data_048".
		if (themeData == null) {
			themeData = ThemeData.load("theme_data_048");
		}
		// If loading gives null, the app's own skin is used and saved under that name so the next
		// call finds it.
		if (themeData == null) {
			themeData = ThemeData.loadFromPackage(context, "com.zalrotra.d3flipclockweather");
			if (themeData != null) {
				ThemeData.save(themeData, "theme_data_048");
			}
		}
		// An existing updater is kept. The application context keeps it from holding the calling
		// screen.
		if (widgetUpdater == null) {
			widgetUpdater = new WidgetUpdater(context.getApplicationContext());
		}
	}
}
