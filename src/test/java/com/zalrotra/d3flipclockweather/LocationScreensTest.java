package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.LocationSetupActivity;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.geolocation.Places;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

/** The forecast screen's location screens: first setup, my locations, adding, my position. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

	private WeatherServer server;

	@Before
	public void setUp() throws Exception {
		TestApp.restart();
		server = TestApp.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Opens setup as the forecast screen does when no place is saved: one blank entry and
	 * launch_weather_forecast set to "1".
	 */
	private static ActivityController<LocationSetupActivity> openSetup() {
		TestApp.savePlaces(new WeatherLocation());
		Intent intent = new Intent(TestApp.context(), LocationSetupActivity.class).putExtra("launch_weather_forecast", "1");
		return Robolectric.buildActivity(LocationSetupActivity.class, intent).setup();
	}

	/**
	 * Clicks the positive button of the newest platform AlertDialog, so a dialog must be showing.
	 */
	private static void clickYes() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void assertOwnLocationSetTo(String name, LocationSetupActivity setup) throws Exception {
		// the fetched report is saved, then the screens are told to reload
		TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(0).weather != null && shadowOf((android.app.Application) TestApp.context())
				.getBroadcastIntents().stream().anyMatch(i -> WeatherUtils.RELOAD_LOCATIONS.equals(i.getAction())));
		// After saving, setup opens quick settings and passes the extra on.
		Intent next = shadowOf(setup).getNextStartedActivity();
		assertEquals(QuickPreferencesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("launch_weather_forecast"));
		// Restarting and loading the files again proves the place and its report were saved, not
		// only held in memory.
		TestApp.restart();
		new LocationBackupFiles(TestApp.context(), null, false, 30, 5);
		assertEquals(name, LocationBackupFiles.myLocations.get(0).locationName);
		assertNotNull(LocationBackupFiles.myLocations.get(0).weather);
	}

	@Test
	public void firstSetupBySearchSavesThePlaceWithWeatherAndOpensQuickSettings() throws Exception {
		Places.networkOn(TestApp.context());
		LocationSetupActivity setup = openSetup().get();

		((EditText) setup.findViewById(R.id.editFindLocation)).setText("lond");
		setup.findViewById(R.id.btnFind).performClick();
		// The result dialog is matched by its title, because another dialog may be the latest
		// while the search runs.
		String found = setup.getString(R.string.ls_found_location);
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& found.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		clickYes();

		assertOwnLocationSetTo("London", setup);
	}

	@Test
	public void firstSetupByDetectedPositionUsesItsAddress() throws Exception {
		LocationManager lm = Places.networkOn(TestApp.context());
		Places.address(TestApp.context(), "London", "England", "Trafalgar Square");
		ActivityController<LocationSetupActivity> controller = openSetup();
		LocationSetupActivity setup = controller.get();
		// away in the location settings and back: setup is still there and looks again
		controller.pause().stop();
		assertFalse(setup.isFinishing());
		controller.restart().start().resume();

		// The position arrives only now, after the restart, so setup must still be listening.
		shadowOf(lm).simulateLocation(Places.position(51.508, -0.128));
		ShadowLooper.idleMainLooper();
		// City and region of the registered address.
		assertEquals("London, England", ((TextView) setup.findViewById(R.id.location)).getText().toString());
		clickYes();

		assertOwnLocationSetTo("London", setup);
	}

	@Test
	public void aLocationAddedFromMyLocationsIsListedAndShownOnTheForecast() throws Exception {
		TestApp.savePlaces(TestApp.london(ForecastScreenTest.report("Overcast", 9, System.currentTimeMillis())));
		MyWeatherLocationsActivity myLocations = Robolectric.buildActivity(MyWeatherLocationsActivity.class).setup().get();
		myLocations.findViewById(R.id.btnAddLocation).performClick();
		Intent add = shadowOf(myLocations).getNextStartedActivity();

		SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, add).setup().get();
		((EditText) select.findViewById(R.id.editLocation)).setText("Madrid");
		select.findViewById(R.id.btnSearch).performClick();
		// pendingLocation is static. The wait is for the Madrid match, not for any value.
		TestApp.waitFor(() -> SelectLocationActivity.pendingLocation != null
				&& "es-madrid".equals(SelectLocationActivity.pendingLocation.weatherCode));
		select.findViewById(R.id.btnOk).performClick();
		assertTrue(select.isFinishing());
		// The result is delivered by hand, since no real activity stack returns it.
		shadowOf(myLocations).receiveResult(add, android.app.Activity.RESULT_OK, new Intent());

		ListView list = myLocations.getListView();
		// One row although two places are saved: the list leaves out entry 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Madrid", ((WeatherLocation) list.getAdapter().getItem(0)).locationName);
		TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(1).weather != null);

		WeatherForecastActivity forecast = ForecastScreenTest.launch();
		forecast.findViewById(R.id.imgNext).performClick();
		// The name comes from the search result, so it differs from TestApp.madrid()'s "Madrid,
		// ES".
		assertEquals("Madrid, Madrid, ES", ForecastScreenTest.text(forecast, R.id.fccLocation));
		assertEquals("57°F", ForecastScreenTest.text(forecast, R.id.fccTemperature));
	}

	@Test
	public void aPlaceAlreadySavedIsRefused() throws Exception {
		TestApp.savePlaces(TestApp.london(null), TestApp.madrid(null));
		Intent add = new Intent(TestApp.context(), SelectLocationActivity.class).putExtra("p_add_to_ml", "1");
		SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, add).setup().get();
		((EditText) select.findViewById(R.id.editLocation)).setText("Madrid");
		select.findViewById(R.id.btnSearch).performClick();
		TestApp.waitFor(() -> SelectLocationActivity.pendingLocation != null
				&& "es-madrid".equals(SelectLocationActivity.pendingLocation.weatherCode));

		select.findViewById(R.id.btnOk).performClick();

		assertEquals(select.getString(R.string.msg_location_already_exists), ShadowToast.getTextOfLatestToast());
		// Still two entries, so the duplicate Madrid was not added.
		assertEquals(2, LocationBackupFiles.myLocations.size());
	}

	@Test
	public void searchWithoutMatchOrWithoutNetworkSaysSo() throws Exception {
		Intent add = new Intent(TestApp.context(), SelectLocationActivity.class).putExtra("p_add_to_ml", "1");
		SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, add).setup().get();
		((EditText) select.findViewById(R.id.editLocation)).setText("Atlantis");
		select.findViewById(R.id.btnSearch).performClick();
		String noMatch = select.getString(R.string.msg_no_matching_locations_found);
		// The no-match toast comes only after the search returns.
		TestApp.waitFor(() -> noMatch.equals(ShadowToast.getTextOfLatestToast()));

		ConnectivityManager cm = (ConnectivityManager) TestApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the toast is shown at once and no wait is needed.
		shadowOf(cm).setActiveNetworkInfo(null);
		select.findViewById(R.id.btnSearch).performClick();
		assertEquals(select.getString(R.string.msg_no_internet_connecton_for_location), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myLocationScreenShowsTheAddressOfTheLastFix() {
		Places.address(TestApp.context(), "London", "England", "Trafalgar Square");
		// Set directly, so no LocationManager is involved.
		LocationBackupFiles.lastLocation = Places.position(51.508, -0.128);

		com.zalrotra.d3flipclockweather.location.LocationInfoActivity info =
				Robolectric.buildActivity(com.zalrotra.d3flipclockweather.location.LocationInfoActivity.class).setup().get();

		assertEquals("London", ((TextView) info.findViewById(R.id.textCity)).getText().toString());
		// The street text ends with a newline.
		assertEquals("Trafalgar Square\n", ((TextView) info.findViewById(R.id.textStreet)).getText().toString());
	}

	@Test
	public void locationUpdateScreenReportsTheNewOwnLocation() throws Exception {
		LocationManager lm = Places.networkOn(TestApp.context());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Places.position(51.508, -0.128));
		Places.address(TestApp.context(), "London", "England", "Trafalgar Square");
		// A blank own entry, to be replaced by the detected place.
		TestApp.savePlaces(new WeatherLocation());

		Robolectric.buildActivity(LocationInfoActivity.class).setup();

		assertEquals("Your location: London, England", ShadowToast.getTextOfLatestToast());
		TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(0).weather != null);
	}

	@Test
	public void quickSettingsBackOpensTheForecastOnce() {
		Intent intent = new Intent(TestApp.context(), QuickPreferencesActivity.class).putExtra("launch_weather_forecast", "1");
		QuickPreferencesActivity quick = Robolectric.buildActivity(QuickPreferencesActivity.class, intent).setup().get();

		quick.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));

		assertEquals(WeatherForecastActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
		// Exactly one activity is started; a second read finds none.
		assertEquals(null, shadowOf(quick).getNextStartedActivity());

		// opened later without the extra, back just closes it
		QuickPreferencesActivity plain = Robolectric.buildActivity(QuickPreferencesActivity.class).setup().get();
		plain.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// Without the extra, back starts nothing.
		assertEquals(null, shadowOf(plain).getNextStartedActivity());
	}

	@Test
	public void quickSettingsSelectLocationOpensTheSearchForTheFirstPlace() {
		QuickPreferencesActivity quick = Robolectric.buildActivity(QuickPreferencesActivity.class).setup().get();
		// Lets the preference list be built before an item is clicked.
		ShadowLooper.idleMainLooper();

		// Position 5 is the entry that opens the location search.
		shadowOf(quick.getListView()).performItemClick(5);

		Intent open = shadowOf(quick).getNextStartedActivity();
		assertEquals(SelectLocationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("0", open.getStringExtra("p_add_to_ml"));
	}
}
