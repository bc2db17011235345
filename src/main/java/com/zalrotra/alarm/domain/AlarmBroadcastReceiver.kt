/*
 * Handles a fired alarm broadcast: it loads the alarm by id, reschedules recurring ones, skips
 * recurring alarms that are disabled or not set for today, and then starts AlarmService with the
 * id. goAsync keeps the broadcast open while the coroutine reads the database. The completion
 * handler finishes the broadcast whether the coroutine returns early, ends normally or throws.
 */
package com.zalrotra.alarm.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zalrotra.alarm.data.AppDatabase
import com.zalrotra.alarm.service.AlarmService
import com.zalrotra.d3flipclockweather.common.AdHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import o.AlarmRepository
import o.AlarmScheduler
import o.GetAlarmUseCase
import o.NotificationChannelHelper
import o.data
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlarmBroadcastReceiver : BroadcastReceiver() {

    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        AdHelper.log("AlarmBroadcastReceiver instance: $this")
    }

    override fun onReceive(context: Context, intent: Intent) {
        val alarmScheduler = AlarmScheduler(context)
        val db = AppDatabase.provider.getDatabase(context)
        val alarmRepository = AlarmRepository(db.alarmDao())
        val getAlarmUseCase = GetAlarmUseCase(alarmRepository)
        // Without notification permission the receiver returns before goAsync, so nothing is
        // rescheduled or started.
        if (!NotificationChannelHelper.isAllowed(context)) {
            return
        }

        // The broadcast stays active until the coroutine below ends, so the process is kept
        // while the alarm is read and its service started.
        val pendingResult = goAsync()
        scope.launch {
            // A missing id reads as 0, which the check before starting the service rejects.
            val alarmId = intent.getIntExtra("ALARM_ID", 0)
            if (intent.getBooleanExtra("ALARM_RECURRING", false)) {
                val alarm = getAlarmUseCase.execute(alarmId).data()!!
                // Recurring alarms are rescheduled for their next time before the enabled and day
                // checks, so the next occurrence is queued even when this one is skipped.
                alarmScheduler.schedule(alarm, alarm.triggerTime())

                if (!alarm.isEnabled()) {
                    return@launch
                }

                val alarmDays = intent.getStringArrayListExtra("ALARM_DAYS")
                val today = SimpleDateFormat("EEE", Locale.ENGLISH).format(Date())
                // Example: on a Monday, "EEE" with Locale.ENGLISH gives "Mon" and take(2) gives
                // "Mo", so ALARM_DAYS must hold English two-letter prefixes such as "Mo" or "Tu".
                val todayId = today.take(2)

                // A missing day list also skips the ring.
                if (alarmDays == null || !alarmDays.contains(todayId)) {
                    return@launch
                }
            }

            if (alarmId > AlarmService.defaultId) {
                val serviceIntent = Intent(context, AlarmService::class.java)
                serviceIntent.putExtra("ALARM_ID", alarmId)
                // If the foreground start throws, the plain start is tried as a fallback.
                runCatching {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent)
                    } else {
                        context.startService(serviceIntent)
                    }
                }.onFailure {
                    context.startService(serviceIntent)
                }
            }
        }.invokeOnCompletion { pendingResult?.finish() }
    }

    companion object {
        const val defaultId = 0
    }
}
