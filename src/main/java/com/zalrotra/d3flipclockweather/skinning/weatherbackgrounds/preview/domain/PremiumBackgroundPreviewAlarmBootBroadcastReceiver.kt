/*
 * On boot completion, restarts the trial period and re-arms every stored alarm, each in its own
 * coroutine on the main dispatcher; the two launches run independently with no order between them,
 * and any other action is ignored.
 */
package com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrotra.alarm.data.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import o.AlarmRepository
import o.AlarmScheduler
import o.GetAllAlarms
import o.StartTrialPeriod
import o.data

class PremiumBackgroundPreviewAlarmBootBroadcastReceiver : BroadcastReceiver() {
    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the other.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            scope.launch {
                StartTrialPeriod(context).invoke(Unit)
            }

            //start alarms
            scope.launch {
                val scheduler = AlarmScheduler(context)
                val repository = AlarmRepository(
                    AppDatabase.provider.getDatabase(context).alarmDao()
                )
                // Only the first emission of the alarm list is taken; if its data is null, nothing
                // is scheduled.
                val alarms = GetAllAlarms(repository).invoke(Unit).first().data
                alarms?.forEach {
                    scheduler.schedule(it, it.triggerTime())
                }
            }
        }
    }

}
