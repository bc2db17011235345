package o

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zalrotra.alarm.domain.AlarmBroadcastReceiver
import com.zalrotra.d3flipclockweather.common.AdHelper
import com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.domain.TrialPeriodBroadcastReceiver

/**
 * Arms the app's alarms with Android's alarm service: the alarm clock's alarms (only those that
 * are on, at a time to come), and the end of a premium trial.
 */
class AlarmScheduler(context: Context) {

    private val context: Context = context.applicationContext
    private val alarmManager = this.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    init {
        AdHelper.init(this.context)
    }

    constructor(alarmManager: AlarmManager, context: Context) : this(context)

    /** The end of a premium trial: at that time the trial receiver checks and ends it. */
    fun schedule(triggerAtMillis: Long) {
        // The trial end is set with set rather than an exact alarm, so the system may deliver it
        // late. One fixed request code means a new trial end replaces the earlier one.
        val intent = Intent(context, TrialPeriodBroadcastReceiver::class.java)
        val pending = PendingIntent.getBroadcast(context, TRIAL_END_REQUEST, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending)
    }

    /** Arms the alarm to ring at the time, when it is on and the time is to come. */
    fun schedule(alarm: Alarm, triggerAtMillis: Long) {
        // Alarms that are off, and times not in the future, are skipped, so a past time never
        // rings at once.
        if (!alarm.enabled || triggerAtMillis <= System.currentTimeMillis()) return
        // Exact and allowed while idle, so the alarm rings on time even in Doze.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent(alarm))
    }

    fun cancel(alarm: Alarm) = alarmManager.cancel(intent(alarm))

    private fun intent(alarm: Alarm): PendingIntent {
        val intent = Intent(context, AlarmBroadcastReceiver::class.java)
            .putExtra("ALARM_ID", alarm.id)
            .putExtra("ALARM_RECURRING", alarm.isRecurring())
            .putStringArrayListExtra("ALARM_DAYS", ArrayList(alarm.days))
        // The alarm id is the request code, so each alarm gets its own pending intent and cancel
        // can find it. FLAG_UPDATE_CURRENT refreshes the extras each time it is scheduled.
        return PendingIntent.getBroadcast(context, alarm.id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    companion object {
        private const val TRIAL_END_REQUEST = 7001
    }
}
