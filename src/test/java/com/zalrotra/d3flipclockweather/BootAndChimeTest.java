package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.zalrotra.d3flipclockweather.receivers.BootCompletedReceiver;
import com.zalrotra.d3flipclockweather.receivers.HourAlarmReceiver;
import com.zalrotra.d3flipclockweather.services.ClockService;
import com.zalrotra.d3flipclockweather.services.HourBeepService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/** After boot the jobs come back; the hourly chime plays in its hours and re-arms itself. */
@RunWith(RobolectricTestRunner.class)
public class BootAndChimeTest {

	private Context context;
	private final AtomicInteger chimes = new AtomicInteger();

	@Before
	public void setUp() {
		TestApp.restart();
		context = TestApp.context();
		// The test WorkManager must be set up before any receiver or activity calls
		// WorkManager.getInstance.
		WorkManagerTestInitHelper.initializeTestWorkManager(context);
		TestApp.savePlaces(TestApp.london(null));
		// Robolectric's media player needs registered info for the chime resource before it can be
		// prepared: 250 ms long, no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.time_beep)),
				new ShadowMediaPlayer.MediaInfo(250, 0));
		// Every MediaPlayer created counts as one chime.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> chimes.incrementAndGet());
		// With start and end both at 0:0, the tests below expect every hour to chime.
		TestApp.prefs().setString("hourSoundStartTime", "0:0");
		TestApp.prefs().setString("hourSoundEndTime", "0:0");
	}

	private boolean widgetWorkEnqueued() throws Exception {
		return !WorkManager.getInstance(context).getWorkInfosForUniqueWork("widget_updates").get().isEmpty();
	}

	/**
	 * Top of the next hour in local time. For example, 14:37:12 gives 15:00:00.000, and at 23:xx
	 * add() rolls over into the next day.
	 */
	private long nextFullHour() {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		next.add(Calendar.HOUR_OF_DAY, 1);
		return next.getTimeInMillis();
	}

	private AlarmManager alarms() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void bootWithAWidgetRestartsTheWidgetJobs() throws Exception {
		// Binds widget id 7 to this app's provider, so the boot receiver sees a widget.
		shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(7, new ComponentName(context, Widget.class));
		TestApp.prefs().setBoolean("playHourSound", true);

		new BootCompletedReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

		assertTrue(widgetWorkEnqueued());
		assertEquals(ClockService.class.getName(), shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
		assertTrue(!WorkManager.getInstance(context).getWorkInfosForUniqueWork("weather_updates").get().isEmpty());
		// The chime alarm is set for the next full hour, not for an interval from now.
		assertEquals(nextFullHour(), shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void startingTheAppAndLeavingTheSettingsScheduleTheWorkWithoutAReboot() throws Exception {
		Robolectric.buildActivity(LauncherActivity.class).setup();
		assertTrue(!WorkManager.getInstance(context).getWorkInfosForUniqueWork("weather_updates").get().isEmpty());

		org.robolectric.android.controller.ActivityController<PreferencesActivity> settings =
				Robolectric.buildActivity(PreferencesActivity.class).setup();
		((android.preference.CheckBoxPreference) settings.get().findPreference("playHourSound")).setChecked(true);
		((android.preference.ListPreference) settings.get().findPreference("refreshPeriod")).setValue("30");
		// Pausing the settings screen is what applies the changes checked below, without any boot.
		settings.pause();

		assertEquals(nextFullHour(), shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime);
		// refreshPeriod is in minutes: 30 * 60000 = 1,800,000 ms.
		assertEquals(30 * 60000L, WorkManager.getInstance(context).getWorkInfosForUniqueWork("weather_updates").get()
				.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
	}

	@Test
	public void bootWithoutAWidgetStartsNoWidgetJob() throws Exception {
		new BootCompletedReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

		assertTrue(!widgetWorkEnqueued());
		// Without a widget, ClockService is not started either.
		assertNull(shadowOf((Application) context).getNextStartedService());
	}

	@Test
	public void theHourAlarmChimesAndRearms() throws Exception {
		TestApp.prefs().setBoolean("playHourSound", true);

		new HourAlarmReceiver().onReceive(context, new Intent());

		TestApp.waitFor(() -> chimes.get() == 1);
		assertEquals(nextFullHour(), shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void aSilentRingerOrAnHourOutsideTheWindowPlaysNothing() throws Exception {
		TestApp.prefs().setBoolean("playHourSound", true);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// A window two to three hours ahead never contains the current hour. The % 24 keeps it
		// valid near midnight: hour 23 gives 1:0 to 2:0.
		TestApp.prefs().setString("hourSoundStartTime", ((hour + 2) % 24) + ":0");
		TestApp.prefs().setString("hourSoundEndTime", ((hour + 3) % 24) + ":0");
		new HourAlarmReceiver().onReceive(context, new Intent());

		// Back to the every-hour window, so only the silent ringer can keep the second call quiet.
		TestApp.prefs().setString("hourSoundStartTime", "0:0");
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		new HourAlarmReceiver().onReceive(context, new Intent());
		// No chime is expected, so there is nothing to wait for. The sleep gives a background
		// chime time to show up.
		Thread.sleep(200);

		assertEquals(0, chimes.get());
		// The alarm is set again even though nothing played.
		assertEquals(nextFullHour(), shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void theChimeJobPlaysOneChime() throws Exception {
		TestApp.prefs().setBoolean("playHourSound", true);

		HourBeepService job = Robolectric.buildService(HourBeepService.class).create().get();
		// Starts as true, so the check fails if the listener never runs.
		java.util.concurrent.atomic.AtomicBoolean finishedBeforeTheChime = new java.util.concurrent.atomic.AtomicBoolean(true);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			finishedBeforeTheChime.set(shadowOf(job).getIsJobFinished());
			chimes.incrementAndGet();
		});
		// The job is started with null parameters and is expected to finish by itself, after the
		// chime.
		job.onStartJob(null);

		TestApp.waitFor(() -> chimes.get() == 1 && shadowOf(job).getIsJobFinished());
		// The extra wait catches any second chime.
		Thread.sleep(200);
		assertEquals(1, chimes.get());
		assertEquals(false, finishedBeforeTheChime.get());
	}
}
