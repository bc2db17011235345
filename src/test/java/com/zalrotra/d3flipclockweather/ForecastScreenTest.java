package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.b.CurrentConditions;
import com.zalrotra.d3flipclockweather.b.DailyForecast;
import com.zalrotra.d3flipclockweather.b.WeatherReport;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.LocationSetupActivity;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import weatherserver.WeatherServer;

/** The launcher opens the forecast screen on the saved locations. */
@RunWith(RobolectricTestRunner.class)
public class ForecastScreenTest {

	@Before
	public void setUp() {
		TestApp.restart();
	}

	/**
	 * Two days, Sat then Sun, in Celsius. The screen shows Fahrenheit: temperature 10 is 50°F, 20
	 * is 68°F, and 12/5 is 54°/41°.
	 */
	static WeatherReport report(String text, int temperature, long lastUpdate) {
		return new WeatherReport(new CurrentConditions("cloudy", text, temperature, "70", "W 10"),
				Arrays.asList(new DailyForecast("Sat", "rain", "Rain", 12, 5), new DailyForecast("Sun", "clear", "Sunny", 9, 1)),
				lastUpdate);
	}

	/**
	 * The launcher only forwards. The forecast screen is built from the intent the launcher
	 * started, so that intent's extras reach it.
	 */
	static WeatherForecastActivity launch() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(WeatherForecastActivity.class, next).setup().get();
	}

	static String text(WeatherForecastActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherShowsTheSavedLocationsWeatherAndNextMovesOn() {
		TestApp.savePlaces(TestApp.london(report("Overcast", 10, System.currentTimeMillis())),
				TestApp.madrid(report("Clear", 20, System.currentTimeMillis())));

		WeatherForecastActivity forecast = launch();

		assertEquals("London, England, GB", text(forecast, R.id.fccLocation));
		assertEquals("50°F", text(forecast, R.id.fccTemperature));
		assertEquals("Overcast", text(forecast, R.id.fccCondition));
		// The day name is shown upper-cased from the report's "Sat".
		assertEquals("SAT", text(forecast, R.id.fcDay0));
		assertEquals("54°/41°", text(forecast, R.id.fcHiLo0));
		assertEquals("SUN", text(forecast, R.id.fcDay1));

		forecast.findViewById(R.id.imgNext).performClick();
		assertEquals("Madrid, ES", text(forecast, R.id.fccLocation));
		assertEquals("68°F", text(forecast, R.id.fccTemperature));
		assertEquals(android.view.View.VISIBLE, forecast.findViewById(R.id.imgPrevious).getVisibility());
		forecast.findViewById(R.id.imgPrevious).performClick();
		assertEquals("London, England, GB", text(forecast, R.id.fccLocation));
	}

	@Test
	public void theMenuOpensTheLocationAndSettingsScreens() {
		TestApp.savePlaces(TestApp.london(report("Overcast", 10, System.currentTimeMillis())));
		WeatherForecastActivity forecast = launch();

		shadowOf(forecast).clickMenuItem(R.id.manageLocations);
		assertEquals(MyWeatherLocationsActivity.class.getName(), shadowOf(forecast).getNextStartedActivity().getComponent().getClassName());
		shadowOf(forecast).clickMenuItem(R.id.myLocation);
		assertEquals(com.zalrotra.d3flipclockweather.location.LocationInfoActivity.class.getName(),
				shadowOf(forecast).getNextStartedActivity().getComponent().getClassName());
		shadowOf(forecast).clickMenuItem(R.id.settings);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(forecast).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutASavedLocationTheSetupOpens() {
		// A blank entry as the only place counts as no saved place.
		TestApp.savePlaces(new WeatherLocation());

		WeatherForecastActivity forecast = launch();

		Intent setup = shadowOf(forecast).getNextStartedActivity();
		assertEquals(LocationSetupActivity.class.getName(), setup.getComponent().getClassName());
		// Setup passes this extra on to the next screen; see LocationScreensTest.
		assertEquals("1", setup.getStringExtra("launch_weather_forecast"));
		assertTrue(forecast.isFinishing());
	}

	@Test
	public void swipesWrapAroundTheLocations() {
		// Three places, so a swipe right from index 0 wraps to 2 and a swipe left from 2 wraps to
		// 0.
		TestApp.savePlaces(TestApp.london(report("Overcast", 10, 1)), TestApp.madrid(report("Clear", 20, 1)),
				TestApp.london(report("Fog", 3, 1)));
		WeatherForecastActivity forecast = launch();

		forecast.onSwipeRight();
		// currentIndex is static and is read directly.
		assertEquals(2, WeatherForecastActivity.currentIndex);
		assertEquals("Fog", text(forecast, R.id.fccCondition));
		forecast.onSwipeLeft();
		assertEquals(0, WeatherForecastActivity.currentIndex);
		forecast.onSwipeLeft();
		assertEquals("Madrid, ES", text(forecast, R.id.fccLocation));
	}

	@Test
	public void aBlankOrUnavailableConditionFallsBackToTodaysForecast() {
		WeatherReport noConditionsYet = new WeatherReport(null, Arrays.asList(new DailyForecast("Sat", "rain", "Rain", 12, 5)), 1);
		// A blank text, the text "Not available" and missing conditions each fall back to the
		// first day, "Rain".
		TestApp.savePlaces(TestApp.london(report(" ", 10, 1)), TestApp.madrid(report("Not available", 20, 1)),
				TestApp.london(noConditionsYet));
		WeatherForecastActivity forecast = launch();

		assertEquals("Rain", text(forecast, R.id.fccCondition));
		forecast.onSwipeLeft();
		assertEquals("Rain", text(forecast, R.id.fccCondition));
		forecast.onSwipeLeft();
		assertEquals("Rain", text(forecast, R.id.fccCondition));
		// The fallback also shows the first day's high: 12 °C as 54°.
		assertEquals("54°", text(forecast, R.id.fccHi));
	}

	@Test
	public void aReportOlderThanTheRefreshPeriodIsFetchedAgain() throws Exception {
		WeatherServer server = TestApp.startServer();
		try {
			TestApp.prefs().setBoolean("locationInitialized", true);
			TestApp.prefs().setString("refreshPeriod", "60");
			// 61 minutes old against a 60-minute period, just past it.
			long old = System.currentTimeMillis() - 61 * 60000L;
			TestApp.savePlaces(TestApp.london(report("Stale", 10, old)));

			launch();

			// Done once lastUpdate differs from the stale value.
			TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(0).weather.getLastUpdate() != old);
			assertEquals("Overcast", LocationBackupFiles.myLocations.get(0).weather.getCurrentConditions().getConditionText());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aReportWithinTheRefreshPeriodIsKept() throws Exception {
		WeatherServer server = TestApp.startServer();
		try {
			TestApp.prefs().setBoolean("locationInitialized", true);
			TestApp.prefs().setString("refreshPeriod", "60");
			// 59 minutes old against a 60-minute period, just inside it.
			long recent = System.currentTimeMillis() - 59 * 60000L;
			TestApp.savePlaces(TestApp.london(report("Recent", 10, recent)));
			TestApp.prefs().put("wudw_last_fire", "" + System.currentTimeMillis()); // the weather work ran just now

			WeatherForecastActivity forecast = launch();
			// Gives any fetch time to start and the main looper a turn, then checks that nothing
			// changed.
			Thread.sleep(300);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();

			assertEquals(recent, LocationBackupFiles.myLocations.get(0).weather.getLastUpdate());
			assertEquals("Recent", text(forecast, R.id.fccCondition));
		} finally {
			server.stop();
		}
	}
}
