package com.zalrotra.d3flipclockweather;

import android.content.Context;

import com.zalrotra.d3flipclockweather.b.WeatherReport;
import com.zalrotra.d3flipclockweather.location.LocationBackup;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.utilities.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import weatherserver.WeatherServer;

/** Test set-up: a fresh app state, the weather server, saved places, and waiting for the app's background work. */
public final class TestApp {

	private TestApp() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Forgets the app's in-memory state, as after a restart; the saved files stay. */
	public static void restart() {
		// The app's static fields outlive a test, so each one is cleared here.
		AppSettings.prefs = null;
		AppSettings.preferences = null;
		AppSettings.locationBackupFiles = null;
		LocationBackupFiles.myLocations.clear();
		// The list is left holding one blank location, not empty.
		LocationBackupFiles.myLocations.add(new WeatherLocation());
		AppSettings.widgetUpdater = null;
		AppSettings.themeData = null;
		AppSettings.updateCounter = 0;
		AppSettings.locationIndex = 0;
		AppSettings.screenOff = false;
		AppSettings.locationUpdatePending = false;
		WeatherForecastActivity.currentIndex = -1;
		WeatherForecastActivity.progressDialog = null;
		LocationBackupFiles.lastLocation = null;
		com.zalrotra.alarm.data.AppDatabase.setInstance(null);
		try { // the view model factory keeps the first test's Application
			java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
			factory.setAccessible(true);
			factory.set(null, null);
		} catch (ReflectiveOperationException e) {
			// Fails loudly if the factory field is no longer found under this name.
			throw new AssertionError(e);
		}
		// the manifest's WorkManager initializer (Robolectric makes no providers)
		androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(context());
	}

	public static AppPreferences prefs() {
		return new AppPreferences(context(), "com.zalrotra.d3flipclockweather");
	}

	public static WeatherServer startServer() throws Exception {
		WeatherServer server = WeatherServer.start(new File("src/test/resources/weather-data.json"));
		// Points the app at the local server; this must run before anything fetches weather.
		prefs().setString("weatherServerUrl", server.getUrl());
		return server;
	}

	/** Saves the places through the app's store, the first as the own location. */
	public static void savePlaces(WeatherLocation... places) {
		new LocationBackupFiles(context(), null, false, 30, 5);
		LocationBackupFiles.myLocations.clear();
		for (WeatherLocation p : places) {
			LocationBackupFiles.myLocations.add(p);
		}
		// Saved under the name "test"; the places passed in replace whatever the list held.
		LocationBackup.save(context(), LocationBackupFiles.myLocations, "test");
	}

	public static WeatherLocation london(WeatherReport report) {
		// Latitude, then longitude, in degrees; west is negative.
		WeatherLocation l = new WeatherLocation("London", "gb-london", "England", "London, England, GB",
				51.5072, -0.1276, "Europe/London");
		l.weather = report;
		return l;
	}

	public static WeatherLocation madrid(WeatherReport report) {
		WeatherLocation l = new WeatherLocation("Madrid", "es-madrid", "Madrid", "Madrid, ES", 40.4168, -3.7038,
				"Europe/Madrid");
		l.weather = report;
		return l;
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Background work gets up to 10 s (10000 ms) to finish.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			// The sleep gives background threads time to post back; the looper runs before each
			// check.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
