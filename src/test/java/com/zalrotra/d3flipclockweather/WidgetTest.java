package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.receivers.UserPresentReceiver;
import com.zalrotra.d3flipclockweather.services.UpdateService;
import com.zalrotra.d3flipclockweather.services.UserPresentJobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import common.AppJobs;

/** The home-screen widgets, their clock service and their update service. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Context context;
	private AppWidgetManager manager;

	@Before
	public void setUp() {
		TestApp.restart();
		context = TestApp.context();
		// Must come before anything enqueues work, such as AppJobs in the job test.
		WorkManagerTestInitHelper.initializeTestWorkManager(context);
		manager = AppWidgetManager.getInstance(context);
		// Index 0 is London at 10° and index 1 is Madrid at 20°; the widget shows them in
		// Fahrenheit, as 50° and 68°.
		TestApp.savePlaces(TestApp.london(ForecastScreenTest.report("Overcast", 10, System.currentTimeMillis())),
				TestApp.madrid(ForecastScreenTest.report("Clear", 20, System.currentTimeMillis())));
	}

	private String text(int widgetId, int viewId) {
		View view = shadowOf(manager).getViewFor(widgetId);
		return ((TextView) view.findViewById(viewId)).getText().toString();
	}

	/**
	 * Actions carry the package prefix; returns the activity the service started, or null if it
	 * started none.
	 */
	private Intent startClockService(String action) {
		Robolectric.buildService(ClockService.class,
				new Intent(context, ClockService.class).setAction("com.zalrotra.d3flipclockweather." + action))
				.create().startCommand(0, 1);
		return shadowOf((Application) context).getNextStartedActivity();
	}

	@Test
	public void anAddedWidgetShowsTheTimeAndTheLocationsTemperature() {
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);

		assertEquals(new SimpleDateFormat("mm", Locale.getDefault()).format(new Date()), text(id, R.id.txtMinutes));
		assertEquals("50°", text(id, R.id.txtTemperature));
		assertEquals("London", text(id, R.id.txtLocation));

		int wide = shadowOf(manager).createWidget(Widget_5x2.class, R.layout.widget_5x2);
		assertEquals("SUN", text(wide, R.id.wDay0));
	}

	@Test
	public void theWidgetTapsOpenTheirTargets() {
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);

		assertEquals(WeatherForecastActivity.class.getName(), startClockService("WEATHER_FORECAST").getComponent().getClassName());
		assertEquals(PreferencesActivity.class.getName(), startClockService("CONFIGURE").getComponent().getClassName());
		assertEquals(PreferencesActivity.class.getName(), startClockService("MINUTES_CLICKED").getComponent().getClassName());
		assertEquals(PreferencesActivity.class.getName(), startClockService("SETTINGS_HOTSPOT_CLICKED").getComponent().getClassName());

		// The weekday tap opens whatever component these two preferences name.
		TestApp.prefs().setString("weekdayClickPackageName", "com.example.calendar");
		TestApp.prefs().setString("weekdayClickClassName", "com.example.calendar.Month");
		assertEquals(new ComponentName("com.example.calendar", "com.example.calendar.Month"),
				startClockService("WEEKDAY_CLICKED").getComponent());

		// The hotspot moves to the next saved place, index 0 to 1, and redraws the widget with it.
		startClockService("LOCATION_CHANGE_HOTSPOT_CLICKED");
		assertEquals(1, AppSettings.locationIndex);
		assertEquals("Madrid", text(id, R.id.txtLocation));
		assertEquals("68°", text(id, R.id.txtTemperature));
	}

	@Test
	public void theTemperatureTapFetchesTheWeather() throws Exception {
		weatherserver.WeatherServer server = TestApp.startServer();
		try {
			int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
			startClockService("TEMPERATURE_CLICKED");
			// The server's answer replaces London's 10°, which showed as 50°.
			TestApp.waitFor(() -> "48°".equals(text(id, R.id.txtTemperature)));
			assertEquals("Overcast", LocationBackupFiles.myLocations.get(0).weather.getCurrentConditions().getConditionText());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theUpdateServiceRedrawsForEitherExtra() {
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
		LocationBackupFiles.myLocations.get(0).weather = ForecastScreenTest.report("Fog", 0, System.currentTimeMillis());
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();

		// The service accepts its own widget-id extra as well as the platform's update extra; 0°
		// shows as 32°.
		service.onHandleWork(new Intent().putExtra("EXTRA_WIDGET_IDS", new int[] {id}));
		assertEquals("32°", text(id, R.id.txtTemperature));

		// 30 × 1.8 + 32 = 86.
		LocationBackupFiles.myLocations.get(0).weather = ForecastScreenTest.report("Sun", 30, System.currentTimeMillis());
		service.onHandleWork(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		assertEquals("86°", text(id, R.id.txtTemperature));
	}

	@Test
	public void theWidgetJobsAreScheduledAndRun() throws Exception {
		AppJobs.start(context);
		AppJobs.schedule(context);

		// After both calls, the unique widget work is enqueued, the clock service has been started
		// and two jobs are pending.
		List<WorkInfo> widgetWork = WorkManager.getInstance(context).getWorkInfosForUniqueWork("widget_updates").get();
		assertEquals(WorkInfo.State.ENQUEUED, widgetWork.get(0).getState());
		assertEquals(com.zalrotra.d3flipclockweather.services.ClockService.class.getName(),
				shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
		JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		assertEquals(2, jobs.getAllPendingJobs().size());

		UserPresentJobService job = Robolectric.buildService(UserPresentJobService.class).create().get();
		// Returning true tells the scheduler the job keeps running after onStartJob returns.
		assertTrue(job.onStartJob((JobParameters) null));
		assertEquals(1, userPresentReceivers());

		// stopped and started again, the job listens again
		job.onStopJob((JobParameters) null);
		assertEquals(0, userPresentReceivers());
		job.onStartJob((JobParameters) null);
		assertEquals(1, userPresentReceivers());
	}

	/**
	 * Counts only UserPresentReceiver instances registered for ACTION_USER_PRESENT, so a second
	 * registration would show as 2.
	 */
	private int userPresentReceivers() {
		int registered = 0;
		for (ShadowApplication.Wrapper w : shadowOf((Application) context).getRegisteredReceivers()) {
			registered += w.broadcastReceiver instanceof UserPresentReceiver && w.intentFilter.hasAction(Intent.ACTION_USER_PRESENT) ? 1 : 0;
		}
		return registered;
	}

	@Test
	public void theClocksMinuteCheckFetchesTheWeatherOfAPlaceThatHasNoneYet() throws Exception {
		weatherserver.WeatherServer server = TestApp.startServer();
		try {
			// London saved again with no report, so the minute check has something to fetch.
			TestApp.savePlaces(TestApp.london(null));
			shadowOf(manager).createWidget(Widget.class, R.layout.widget);
			// Starts the clock service so it is running when the minute tick is sent.
			startClockService("UPDATE");

			// ACTION_TIME_TICK is the system's once-a-minute broadcast.
			context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));

			TestApp.waitFor(() -> LocationBackupFiles.myLocations.get(0).weather != null);
			assertEquals("Overcast", LocationBackupFiles.myLocations.get(0).weather.getCurrentConditions().getConditionText());
		} finally {
			server.stop();
		}
	}
}
