package o

import android.app.AlarmManager
import android.content.Context
import com.zalrotra.d3flipclockweather.AppSettings as WidgetState
import common.AppSettings

/**
 * Brings the premium trials (animated backgrounds, icon packs) in step with the clock: a trial
 * whose end has passed is withdrawn and the widgets redraw; a running one gets its end alarm
 * armed again (after a boot, say).
 */
class StartTrialPeriod(private val context: Context) {

    suspend operator fun invoke(unit: Unit) {
        val now = System.currentTimeMillis()
        var ended = false
        for ((flag, end) in TRIALS) {
            val prefs = AppSettings.getInstance()
            if (!prefs.getBoolean(context, flag, false)) continue
            // A missing end reads as 0, so a flag without an end is withdrawn at once.
            val endMillis = prefs.getLong(0, context, end)
            // An end equal to now counts as passed.
            if (endMillis <= now) {
                prefs.putBoolean(context, flag, false)
                ended = true
            } else {
                // Every run arms the end of every running trial again.
                AlarmScheduler(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager, context)
                    .schedule(endMillis)
            }
        }
        // The widgets redraw once, however many trials ended; a null updater skips the redraw.
        if (ended) {
            WidgetState.widgetUpdater?.update()
        }
    }

    companion object {
        private val TRIALS = listOf(
            RecordTrialReward.KEY_BG to RecordTrialReward.KEY_BG_END,
            "preview_premium_icons" to "preview_premium_icons_start_millis"
        )
    }
}
