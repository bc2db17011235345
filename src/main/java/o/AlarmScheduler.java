package o;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.domain.TrialPeriodBroadcastReceiver;

/**
 * Arms the app's alarms with Android's alarm service.
 */
public class AlarmScheduler {

	static final int TRIAL_END_REQUEST = 7001;

	private final AlarmManager alarmManager;
	private final Context context;

	public AlarmScheduler(AlarmManager alarmManager, Context context) {
		this.alarmManager = alarmManager;
		this.context = context.getApplicationContext();
	}

	/** The end of a premium trial: at that time the trial receiver checks and ends it. */
	public void schedule(long triggerAtMillis) {
		Intent intent = new Intent(context, TrialPeriodBroadcastReceiver.class);
		PendingIntent pending = PendingIntent.getBroadcast(context, TRIAL_END_REQUEST, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending);
	}
}
