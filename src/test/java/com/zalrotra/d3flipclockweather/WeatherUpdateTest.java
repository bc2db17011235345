package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import weatherserver.WeatherServer;

/** The forecast screen's refresh fetches the weather from the weather server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateTest {

	private WeatherServer server;

	@Before
	public void setUp() throws Exception {
		TestApp.restart();
		// A local weather server answers the app's requests in each test.
		server = TestApp.startServer();
	}

	@After
	public void tearDown() {
		// Runs even when the test fails, so the next test starts its own server.
		server.stop();
	}

	@Test
	public void refreshShowsTheServersWeatherAndTheStoreKeepsIt() throws Exception {
		TestApp.savePlaces(TestApp.london(null));
		WeatherForecastActivity forecast = ForecastScreenTest.launch();
		// Opening the screen fetches the weather by itself; that first result is cleared so that
		// only the refresh can fill it again.
		TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(0).weather != null);
		LocationBackupFiles.myLocations.get(0).weather = null;

		shadowOf(forecast).clickMenuItem(R.id.refreshWeather);
		final TextView temperature = forecast.findViewById(R.id.fccTemperature);
		// The progress dialog field is static and is null once the refresh has finished.
		TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(0).weather != null && WeatherForecastActivity.progressDialog == null);

		// The server's current temperature, stored as 9 and checked below, shows as 48°F: 9 × 1.8
		// + 32 = 48.2.
		assertEquals("48°F", temperature.getText().toString());
		assertEquals("Overcast", ForecastScreenTest.text(forecast, R.id.fccCondition));
		assertEquals("Light rain", ForecastScreenTest.text(forecast, R.id.fcCondition0));
		assertEquals("37°/30°", ForecastScreenTest.text(forecast, R.id.fcHiLo3));
		assertNull(WeatherForecastActivity.progressDialog);

		// Reloading the places after a restart proves the report was written out, not just kept in
		// memory.
		TestApp.restart();
		new LocationBackupFiles(TestApp.context(), null, false, 30, 5);
		WeatherLocation saved = LocationBackupFiles.myLocations.get(0);
		assertEquals(9, saved.weather.getCurrentConditions().getTemperature());
		assertEquals("Snow showers", saved.weather.getForecast(3).getConditionText());
		assertNull(saved.weather.getForecast(4).getDayName());
	}

	@Test
	public void aServerErrorKeepsTheOldReportAndTellsTheCallback() throws Exception {
		// A place the test server answers with an error.
		WeatherLocation nowhere = new WeatherLocation("Nowhere", "xx", "", "Nowhere", 0.5, 0.5, "UTC");
		nowhere.weather = ForecastScreenTest.report("Old", 1, 5);
		TestApp.savePlaces(nowhere);
		AtomicReference<Boolean> result = new AtomicReference<>();

		WeatherUtils.requestWeatherUpdate(TestApp.context(), false, (index, success) -> result.set(success), 0);
		TestApp.waitFor(() -> result.get() != null);

		assertFalse(result.get());
		assertEquals("Old", LocationBackupFiles.myLocations.get(0).weather.getCurrentConditions().getConditionText());
	}

	@Test
	public void withoutAConnectionTheScreenSaysSoAndAsksNothing() throws Exception {
		TestApp.savePlaces(TestApp.london(ForecastScreenTest.report("Old", 1, System.currentTimeMillis())));
		ConnectivityManager cm = (ConnectivityManager) TestApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		WeatherForecastActivity forecast = ForecastScreenTest.launch();
		AtomicReference<Boolean> result = new AtomicReference<>();

		shadowOf(forecast).clickMenuItem(R.id.refreshWeather);
		WeatherUtils.requestWeatherUpdate(TestApp.context(), false, (index, success) -> result.set(success), 0);

		assertEquals(forecast.getString(R.string.msg_unable_to_update_weather), ShadowToast.getTextOfLatestToast());
		// Checked without waiting, so when offline the callback must run before
		// requestWeatherUpdate returns.
		assertFalse(result.get());
		assertEquals("Old", LocationBackupFiles.myLocations.get(0).weather.getCurrentConditions().getConditionText());
	}
}
