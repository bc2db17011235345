package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.preference.CheckBoxPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.d3flipclockweather.managelocations.ManageLocationsActivity;
import com.zalrotra.d3flipclockweather.preferences.QuickPreferencesActivity;
import com.zalrotra.d3flipclockweather.preferences.QuickPreferencesFragmentMain;
import com.zalrotra.geolocation.Places;
import com.zalrotra.weatherinterface.AddLocationAutocompleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import o.PremiumState;
import weatherserver.WeatherServer;

/** The newer location screens: setup by search, manage locations, autocomplete, quick settings. */
@RunWith(RobolectricTestRunner.class)
public class NewLocationScreensTest {

	/**
	 * Menu ids that the manage screen handles in onOptionsItemSelected; they must match the values
	 * it uses.
	 */
	private static final int ADD = 101;
	private static final int EDIT = 102;

	private WeatherServer server;

	@Before
	public void setUp() throws Exception {
		TestApp.restart();
		server = TestApp.startServer();
	}

	@After
	public void tearDown() {
		// PremiumState is a process-wide singleton. It is reset so one test's premium does not
		// carry into the next.
		PremiumState.getInstance().setPremium(false);
		server.stop();
	}

	private static WeatherLocation malaga() {
		return new WeatherLocation("Malaga", "es-malaga", "Andalusia", "Malaga, ES", 36.7213, -4.4214, "Europe/Madrid");
	}

	@Test
	public void setupBySearchStoresThePlaceAsOwnLocationAndOpensTheForecast() throws Exception {
		Places.networkOn(TestApp.context());
		TestApp.savePlaces(new WeatherLocation());
		LocationSetupActivity setup = Robolectric.buildActivity(LocationSetupActivity.class).setup().get();

		((EditText) setup.findViewById(R.id.editFindLocation)).setText("madr");
		setup.findViewById(R.id.btnFind).performClick();
		// ProgressDialog is also an AlertDialog, so the wait skips it and takes the dialog with
		// the matches.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		// Picking the first match saves it and opens the forecast without asking to confirm.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		assertEquals(WeatherForecastActivity.class.getName(),
				shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(0).weather != null);
		// Reloading from the files after a restart shows the pick was saved.
		TestApp.restart();
		new LocationBackupFiles(TestApp.context(), null, false, 30, 5);
		assertEquals("es-madrid", LocationBackupFiles.myLocations.get(0).weatherCode);
		assertTrue(TestApp.prefs().getBoolean("locationInitialized", false));
	}

	@Test
	public void deletingInEditModeRemovesThePlaceFromTheForecast() {
		long now = System.currentTimeMillis();
		TestApp.savePlaces(TestApp.london(ForecastScreenTest.report("Overcast", 9, now)),
				TestApp.madrid(ForecastScreenTest.report("Clear", 14, now)), malaga());
		// malaga() has no report, so one is set here and all three places are saved again.
		LocationBackupFiles.myLocations.get(2).weather = ForecastScreenTest.report("Sunny", 18, now);
		com.zalrotra.d3flipclockweather.location.LocationBackup.save(TestApp.context(), LocationBackupFiles.myLocations, "test");
		ManageLocationsActivity manage = Robolectric.buildActivity(ManageLocationsActivity.class).setup().get();

		manage.onOptionsItemSelected(new RoboMenuItem(EDIT));
		ShadowLooper.idleMainLooper();
		RecyclerView list = (RecyclerView) ((ViewGroup) manage.findViewById(R.id.content)).getChildAt(0);
		// A RecyclerView creates no row views until it is measured and laid out; 480x800 fits all
		// three rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Row 0, the own location, has no delete button even in edit mode.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.location_delete).getVisibility());
		// Deletes Madrid, so Malaga follows London.
		list.getChildAt(1).findViewById(R.id.location_delete).performClick();

		assertEquals(2, LocationBackupFiles.myLocations.size());
		// The restart makes the forecast screen read the places from the files.
		TestApp.restart();
		WeatherForecastActivity forecast = ForecastScreenTest.launch();
		forecast.findViewById(R.id.imgNext).performClick();
		assertEquals("Malaga, ES", ForecastScreenTest.text(forecast, R.id.fccLocation));
	}

	@Test
	public void addOpensThePlainScreenForFreeUsersAndAutocompleteStoresThePremiumUsersPick() throws Exception {
		TestApp.savePlaces(TestApp.london(null));
		ManageLocationsActivity manage = Robolectric.buildActivity(ManageLocationsActivity.class).setup().get();
		manage.onOptionsItemSelected(new RoboMenuItem(ADD));
		// Without premium, Add opens the plain search screen.
		assertEquals(SelectLocationActivity.class.getName(),
				shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

		PremiumState.getInstance().setPremium(true);
		manage.onOptionsItemSelected(new RoboMenuItem(ADD));
		Intent add = shadowOf(manage).getNextStartedActivity();
		assertEquals(AddLocationAutocompleteActivity.class.getName(), add.getComponent().getClassName());

		AddLocationAutocompleteActivity auto = Robolectric.buildActivity(AddLocationAutocompleteActivity.class, add).setup().get();
		auto.getAdapter().getFilter().filter("Mal");
		TestApp.waitFor(() -> auto.getAdapter().getCount() > 0);
		AutoCompleteTextView field = auto.findViewById(R.id.auto);
		// Null view and parent: the listener uses only position 0.
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		TestApp.waitFor(() -> auto.getLocation() != null);
		auto.findViewById(R.id.btnSelect).performClick();

		// The pick is stored as the second entry, with its report, by the time the screen closes.
		TestApp.waitFor(auto::isFinishing);
		assertEquals("es-malaga", LocationBackupFiles.myLocations.get(1).weatherCode);
		assertNotNull(LocationBackupFiles.myLocations.get(1).weather);
	}

	@Test
	public void theEleventhLocationIsRefused() {
		// Ten places fill the list, so the next Add is the eleventh.
		WeatherLocation[] ten = new WeatherLocation[10];
		for (int i = 0; i < ten.length; i++) {
			ten[i] = new WeatherLocation("Place " + i, "p" + i, "", "", 0.0, 0.0, "");
		}
		TestApp.savePlaces(ten);
		ManageLocationsActivity manage = Robolectric.buildActivity(ManageLocationsActivity.class).setup().get();

		manage.onOptionsItemSelected(new RoboMenuItem(ADD));

		assertEquals(manage.getString(R.string.msg_cannot_add_more_locations), ShadowToast.getTextOfLatestToast());
		// Refused before any screen opens.
		assertNull(shadowOf(manage).getNextStartedActivity());
	}

	@Test
	public void aQuickSettingChangedReachesTheWidgets() {
		QuickPreferencesActivity quick = Robolectric.buildActivity(QuickPreferencesActivity.class).setup().get();
		QuickPreferencesFragmentMain fragment =
				(QuickPreferencesFragmentMain) quick.getSupportFragmentManager().findFragmentById(R.id.container);
		CheckBoxPreference date = fragment.findPreference("displayDateInfo");
		assertTrue(date.isChecked());

		// The click toggles the box, and the new value is in the shared preferences at once.
		date.performClick();

		assertFalse(TestApp.prefs().getBoolean("displayDateInfo", true));
	}
}
