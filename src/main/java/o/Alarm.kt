package o

import java.util.Calendar

/**
 * An alarm of the alarm clock: rings at hour:minute, once or on its days ("Mo".."Su"), with its
 * ringtone ("" for the default alarm sound).
 */
data class Alarm(
    val id: Int = 0,
    val hour: Int,
    val minute: Int,
    val enabled: Boolean = true,
    val days: List<String> = emptyList(),
    val ringtoneUri: String = ""
) {
    fun isEnabled() = enabled

    fun isRecurring() = days.isNotEmpty()

    /** The next time the alarm rings: today at its time, or tomorrow when that has passed. */
    fun triggerTime(now: Long = System.currentTimeMillis()): Long {
        val next = Calendar.getInstance()
        next.timeInMillis = now
        next.set(Calendar.HOUR_OF_DAY, hour)
        next.set(Calendar.MINUTE, minute)
        next.set(Calendar.SECOND, 0)
        next.set(Calendar.MILLISECOND, 0)
        // E.g. at 07:30 an alarm for 07:00 gets tomorrow 07:00. A time exactly equal to now also
        // moves to tomorrow. The days are not looked at.
        if (next.timeInMillis <= now) next.add(Calendar.DAY_OF_YEAR, 1)
        return next.timeInMillis
    }

    fun toEntity() = AlarmEntity(id, hour, minute, enabled, days.joinToString(","), ringtoneUri)

    companion object {
        val DAYS = listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")

        // Blank parts are dropped, so "" gives no days (a one-time alarm) rather than a single
        // empty day.
        fun from(e: AlarmEntity) =
            Alarm(e.id, e.hour, e.minute, e.enabled, e.days.split(",").filter { it.isNotBlank() }, e.ringtoneUri)
    }
}
