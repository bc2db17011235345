package o

import android.app.AlarmManager
import android.content.Context
import common.AppSettings
import java.util.Calendar

/**
 * A rewarded ad was watched to the end: the premium backgrounds are open for the trial hours,
 * and an alarm is armed for the trial's end.
 */
class RecordTrialReward(private val context: Context) {

    suspend operator fun invoke(unit: Unit) {
        val prefs = AppSettings.getInstance()
        val end = Calendar.getInstance()
        // Adds whole hours to now: 24 hours, so a reward at 09:00 ends at 09:00 the next day.
        end.add(Calendar.HOUR, PremiumSettings.getInstance().trialHours)
        // The key says start, but it holds the end time; StartTrialPeriod reads it as the end.
        prefs.putLong(end.timeInMillis, context, KEY_BG_END)
        prefs.putBoolean(context, KEY_BG, true)
        // Each reward adds one; nothing here caps the count.
        prefs.putInt(context, prefs.getInt(context, 0, KEY_BG_TRIALS) + 1, KEY_BG_TRIALS)
        AlarmScheduler(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager, context)
            .schedule(end.timeInMillis)
    }

    companion object {
        const val KEY_BG = "preview_premium_bg"
        const val KEY_BG_END = "preview_premium_bg_start_millis"
        const val KEY_BG_TRIALS = "preview_premium_bg_trials"
    }
}
