package com.zalrotra.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;

import androidx.appcompat.app.AlertDialog;

import com.zalrotra.alarm.data.AppDatabase;
import com.zalrotra.alarm.domain.AlarmBroadcastReceiver;
import com.zalrotra.alarm.service.AlarmService;
import com.zalrotra.alarm.ui.AlarmsActivity;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.TestApp;
import com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.domain.PremiumBackgroundPreviewAlarmBootBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import o.Alarm;
import o.AlarmRepository;
import o.AlarmScheduler;
import o.UpdateAlarmUseCase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The alarm clock: alarms added, armed, ringing, snoozed, stopped, and armed again after boot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {

	private Context context;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		// Each test starts from fresh app state, so the first stored alarm gets id 1 and nothing
		// is scheduled.
		TestApp.restart();
		context = TestApp.context();
		alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private AlarmRepository repository() {
		return new AlarmRepository(AppDatabase.Companion.getProvider().getDatabase(context).alarmDao());
	}

	private Alarm store(Alarm alarm) throws Exception {
		// runBlocking lets Java call the suspend repository methods and wait for their result.
		return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository().save(alarm, cont));
	}

	private Alarm load(int id) throws Exception {
		return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository().get(id, cont));
	}

	private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
		// Robolectric's record of what was handed to AlarmManager; nothing actually fires.
		return shadowOf(alarms).getScheduledAlarms();
	}

	@Test
	public void anAlarmAddedOnTheScreenIsStoredAndArmed() throws Exception {
		AlarmsActivity screen = Robolectric.buildActivity(AlarmsActivity.class).setup().get();
		screen.findViewById(R.id.add_button).performClick();
		// The dialog appears asynchronously; poll until it is shown.
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		android.widget.TimePicker picker = dialog.findViewById(R.id.alarm_time_picker);
		picker.setHour(6);
		picker.setMinute(45);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Saving and arming happen asynchronously; wait for both before checking.
		TestApp.waitFor(() -> load(1) != null && !scheduled().isEmpty());
		assertEquals(6, load(1).getHour());
		// The trigger time is worked out again from now and must equal the armed one.
		assertEquals(load(1).triggerTime(System.currentTimeMillis()), scheduled().get(0).triggerAtTime);
	}

	@Test
	public void aDisabledAlarmIsNotArmed() throws Exception {
		// The returned alarm carries the id the database gave it.
		Alarm alarm = store(new Alarm(0, 7, 0, true, Collections.emptyList(), ""));
		UpdateAlarmUseCase update = new UpdateAlarmUseCase(repository(), new AlarmScheduler(context));
		BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> update.execute(alarm, cont));
		assertEquals(1, scheduled().size());

		// The same alarm with enabled false: the update must cancel the armed one.
		BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> update.execute(alarm.copy(alarm.getId(), 7, 0, false, alarm.getDays(), ""), cont));

		assertTrue(scheduled().isEmpty());
	}

	@Test
	public void theAlarmRingsAndSnoozeArmsItAgainThenStopEndsIt() throws Exception {
		Alarm alarm = store(new Alarm(0, 7, 0, true, Collections.emptyList(), ""));
		AlarmBroadcastReceiver receiver = new AlarmBroadcastReceiver();
		// Registered for a private test action, so the broadcast reaches the receiver directly.
		context.registerReceiver(receiver, new android.content.IntentFilter("test.ALARM"), Context.RECEIVER_NOT_EXPORTED);
		context.sendBroadcast(new Intent("test.ALARM").setPackage(context.getPackageName()).putExtra("ALARM_ID", alarm.getId()));
		TestApp.waitFor(() -> shadowOf((Application) context).peekNextStartedService() != null);
		assertTrue(shadowOf(receiver).wentAsync()); // the broadcast lasts until the service is started
		Intent start = shadowOf((Application) context).getNextStartedService();
		assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());

		// Flags 0 and start id 1; the second ring below uses start id 2.
		ServiceController<AlarmService> ring = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
		TestApp.waitFor(() -> shadowOf(ring.get()).getLastForegroundNotification() != null);
		assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		long before = System.currentTimeMillis();
		context.sendBroadcast(new Intent("action.SNOOZE").setPackage(context.getPackageName()));
		TestApp.waitFor(() -> shadowOf(ring.get()).isStoppedBySelf());
		long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
		// Snooze is ten minutes after pressing: pressed at t, the alarm lies between t + 600000
		// and now + 600000.
		assertTrue(at >= before + 10 * 60000L && at <= System.currentTimeMillis() + 10 * 60000L);

		ServiceController<AlarmService> again = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 2);
		TestApp.waitFor(() -> shadowOf(again.get()).getLastForegroundNotification() != null);
		context.sendBroadcast(new Intent("action.STOP").setPackage(context.getPackageName()));
		TestApp.waitFor(() -> shadowOf(again.get()).isStoppedBySelf());
		// Stop turns the alarm off in the database as well.
		assertFalse(load(alarm.getId()).getEnabled());
	}

	@Test
	public void bootArmsOnlyTheEnabledAlarms() throws Exception {
		Alarm on = store(new Alarm(0, 8, 30, true, Collections.emptyList(), ""));
		store(new Alarm(0, 9, 0, false, Collections.emptyList(), ""));

		// Called directly with the boot action, as the system would deliver it.
		new PremiumBackgroundPreviewAlarmBootBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

		// Only the enabled alarm is armed, at its next trigger time.
		TestApp.waitFor(() -> scheduled().size() == 1);
		assertEquals(on.triggerTime(System.currentTimeMillis()), scheduled().get(0).triggerAtTime);
	}

	@Test
	public void aDeletedAlarmsEditorDoesNotComeBackAfterARotation() throws Exception {
		store(new Alarm(0, 7, 0, true, Collections.emptyList(), ""));
		org.robolectric.android.controller.ActivityController<AlarmsActivity> screen = Robolectric.buildActivity(AlarmsActivity.class).setup();
		androidx.recyclerview.widget.RecyclerView list = screen.get().findViewById(R.id.alarms_list);
		TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
		// Robolectric lays out nothing by itself; measuring and laying out creates the row's view
		// holder.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestApp.waitFor(() -> load(1) == null);
		int shown = ShadowDialog.getShownDialogs().size();

		screen.recreate();
		// Gives the recreated screen time to restore its fragments and run posted work before
		// counting.
		Thread.sleep(200);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();

		// No new dialog: the editor of the deleted alarm is not restored.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		screen.destroy();
	}
}
