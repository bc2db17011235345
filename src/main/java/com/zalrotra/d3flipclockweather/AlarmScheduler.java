package com.zalrotra.d3flipclockweather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The clock alarm: each minute it asks the clock service to redraw the widgets, so the time stays
 * right while no minute tick reaches the app.
 */
public final class AlarmScheduler {

	static final String ACTION = "com.zalrotra.d3flipclockweather.UPDATE";
	private static final int REQUEST = 7002;

	private AlarmScheduler() {
	}

	private static PendingIntent intent(Context context, int flags) {
		Intent intent = new Intent(context, ClockService.class).setAction(ACTION);
		// The same request code, component and action always yield the same PendingIntent. So
		// isAlarmRunning finds the one startAlarm set, and a new start replaces it.
		return PendingIntent.getService(context, REQUEST, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	public static boolean isAlarmRunning(Context context) {
		// With FLAG_NO_CREATE the lookup returns null when no such intent exists.
		return intent(context, PendingIntent.FLAG_NO_CREATE) != null;
	}

	/** Repeats every minute from the start of the next one. */
	public static void startAlarm(Context context) {
		long minute = 60000L;
		// Rounds up to the next whole minute. At 125,000 ms, 125000 / 60000 = 2, + 1 = 3, giving
		// 180,000.
		long next = (System.currentTimeMillis() / minute + 1) * minute;
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; an alarm due while asleep waits for wake-up.
		alarms.setRepeating(AlarmManager.RTC, next, minute, intent(context, PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
