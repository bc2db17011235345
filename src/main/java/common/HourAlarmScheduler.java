package common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3flipclockweather.receivers.HourAlarmReceiver;

import java.util.Calendar;

/**
 * Arms the hourly chime: an alarm at the next full hour that reaches {@link HourAlarmReceiver}.
 */
public final class HourAlarmScheduler {

	private static final int REQUEST = 7003;

	private HourAlarmScheduler() {
	}

	public static void scheduleHourAlarm(Context context) {
		Calendar next = Calendar.getInstance();
		// Rounded down to the full hour, then one hour added: at 14:37:12 the alarm is for
		// 15:00:00, and after 23:00 it rolls into the next day.
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		next.add(Calendar.HOUR_OF_DAY, 1);
		// Fixed request code with FLAG_UPDATE_CURRENT, so a new call moves the one pending alarm
		// instead of adding a second.
		PendingIntent alarm = PendingIntent.getBroadcast(context, REQUEST, new Intent(context, HourAlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), alarm);
	}
}
