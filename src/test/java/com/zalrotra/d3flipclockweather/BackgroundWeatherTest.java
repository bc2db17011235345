package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.preferences.WeatherAlertConditionsSelectionFragment;
import com.zalrotra.d3flipclockweather.receivers.NotificationReceiver;
import com.zalrotra.d3flipclockweather.services.LocationUpdateWorker;
import com.zalrotra.d3flipclockweather.services.WeatherAlertUpdateWorker;
import com.zalrotra.d3flipclockweather.services.WeatherUpdateWorker;
import com.zalrotra.geolocation.Places;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Executors;

import o.PremiumState;
import weatherserver.WeatherServer;

/** Weather fetched in the background, the device position followed, notifications and alerts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWeatherTest {

	private Context context;
	private NotificationManager notifications;
	private WeatherServer server;

	@Before
	public void setUp() throws Exception {
		TestApp.restart();
		context = TestApp.context();
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		server = TestApp.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Calls doWork synchronously on this thread and returns the result WorkManager would get. Each
	 * call builds a new single-thread executor for the worker's background work.
	 */
	private ListenableWorker.Result run(Class<? extends androidx.work.Worker> worker) {
		return TestWorkerBuilder.from(context, worker, Executors.newSingleThreadExecutor()).build().doWork();
	}

	@Test
	public void theWeatherWorkerUpdatesTheReportAndTheNotification() throws Exception {
		// Two places, so the assertions can check that both entries got a report, not just the
		// first.
		TestApp.savePlaces(TestApp.london(null), TestApp.madrid(null));
		TestApp.prefs().setBoolean("displayWeatherForecastNotification", true);
		// The restart drops the in-memory list, so the worker has to load the saved places itself.
		TestApp.restart(); // the worker wakes a fresh process

		assertEquals(ListenableWorker.Result.success(), run(WeatherUpdateWorker.class));

		// The notification may be posted after doWork returns, so this polls instead of asserting
		// at once.
		TestApp.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		assertEquals("Overcast", LocationBackupFiles.myLocations.get(0).weather.getCurrentConditions().getConditionText());
		assertEquals("Clear sky", LocationBackupFiles.myLocations.get(1).weather.getCurrentConditions().getConditionText());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		// One notification covers both places, and its title comes from the first place only.
		assertEquals("48° London", shown.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void aSecondTrackerKeepsTheReportsBeingFetched() {
		TestApp.savePlaces(TestApp.london(null));
		TestApp.restart();
		// Starts the first tracker on the loaded list. The constructor below creates a second one.
		LocationBackupFiles.tracker(context);
		// The report is set only in memory, after the first tracker exists.
		LocationBackupFiles.myLocations.get(0).weather = ForecastScreenTest.report("Overcast", 9, System.currentTimeMillis());

		new LocationBackupFiles(context, null, false, 30, 5); // the widget work's, at boot

		// The in-memory report must survive the second tracker being created.
		assertEquals("Overcast", LocationBackupFiles.myLocations.get(0).weather.getCurrentConditions().getConditionText());
	}

	@Test
	public void theLocationWorkerMovesTheOwnLocationToTheDevicePosition() throws Exception {
		LocationManager lm = Places.networkOn(context);
		// The worker reads this last known network position. 40.42, -3.70 lies at the Madrid
		// address registered on the next line.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Places.position(40.42, -3.70));
		Places.address(context, "Madrid", "Community of Madrid", "Puerta del Sol");
		TestApp.savePlaces(TestApp.london(null));

		run(LocationUpdateWorker.class);

		assertEquals("Madrid", LocationBackupFiles.myLocations.get(0).locationName);
		assertEquals(40.42, LocationBackupFiles.myLocations.get(0).latitude, 0.001);
		// The place is moved first and its report arrives later, hence the wait.
		TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(0).weather != null);
		assertEquals("Clear sky", LocationBackupFiles.myLocations.get(0).weather.getCurrentConditions().getConditionText());
		boolean reported = false;
		// One update_weather broadcast among all those sent is enough.
		for (Intent i : shadowOf((Application) context).getBroadcastIntents()) {
			reported |= "update_weather".equals(i.getAction());
		}
		assertTrue(reported);
	}

	@Test
	public void theNotificationActionsDoTheirPart() {
		TestApp.savePlaces(TestApp.london(ForecastScreenTest.report("Overcast", 9, System.currentTimeMillis())));
		NotificationReceiver receiver = new NotificationReceiver();

		receiver.onReceive(context, new Intent("enkey_forecast_toggle"));
		Notification expanded = shadowOf(notifications).getAllNotifications().get(0);
		// The toggle switches to the expanded style listing the days. "Sun: 48°/34°" is report()'s
		// second day, 9 °C and 1 °C, shown in Fahrenheit.
		assertTrue(expanded.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Sun: 48°/34° Sunny"));

		receiver.onReceive(context, new Intent("enkey_settings"));
		assertEquals(PreferencesActivity.class.getName(),
				shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAlertOfAChosenConditionIsPostedOnce() {
		TestApp.savePlaces(TestApp.london(null));
		TestApp.prefs().setBoolean("severeWeatherAlerts", true);
		// Both the preference and the premium flag are on for this test.
		PremiumState.getInstance().setPremium(true);
		ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
		// The AppCompat dialog needs an AppCompat theme on its host before setup inflates it.
		host.get().setTheme(R.style.AppTheme_Compat);
		new WeatherAlertConditionsSelectionFragment().show(host.setup().get().getSupportFragmentManager(), "conditions");
		// show() only commits the fragment transaction. Idling the main looper lets the dialog
		// appear.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView conditions = dialog.getListView();
		// Index 1 picks one condition, and the served alert is expected to match it.
		shadowOf(conditions).performItemClick(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		run(WeatherAlertUpdateWorker.class);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals("Flood warning for the Thames", shadowOf(notifications).getAllNotifications().get(0)
				.extras.getString(Notification.EXTRA_TEXT));

		// After clearing, a second run finds the same alert and posts nothing: each alert is shown
		// once.
		notifications.cancelAll();
		run(WeatherAlertUpdateWorker.class);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// With Madrid as the only place, no alert of the chosen condition is found.
		TestApp.savePlaces(TestApp.madrid(null));
		run(WeatherAlertUpdateWorker.class);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}
}
