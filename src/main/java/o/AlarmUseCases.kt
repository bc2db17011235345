package o

import com.zalrotra.d3flipclockweather.common.AdHelper
import common.AppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** One alarm by id. */
class GetAlarmUseCase(private val repository: AlarmRepository) {
    /**
     * A failed read comes back as an Outcome holding the error instead of being thrown; an unknown
     * id gives null data.
     */
    suspend fun execute(id: Int): Outcome<Alarm> =
        runCatching { Outcome(repository.get(id)) }.getOrElse { Outcome(null, it) }
}

/** All alarms, as they change. */
class GetAllAlarms(private val repository: AlarmRepository) {
    operator fun invoke(unit: Unit): Flow<Outcome<List<Alarm>>> = repository.observeAll().map { Outcome(it) }
}

/** Stores an alarm, armed while it is on and off otherwise; the stored alarm. */
class UpdateAlarmUseCase(private val repository: AlarmRepository, private val scheduler: AlarmScheduler) {
    suspend fun execute(alarm: Alarm): Alarm {
        val saved = repository.save(alarm)
        // An alarm that is off is cancelled, so an earlier arming of it does not ring.
        if (saved.enabled) scheduler.schedule(saved, saved.triggerTime()) else scheduler.cancel(saved)
        return saved
    }
}

/** A ringing alarm is stopped: its snoozes are forgotten. */
class CancelAlarmUseCase(private val prefs: AppSettings) {
    fun execute(alarm: Alarm) {
        prefs.putInt(AdHelper.getContext(), 0, "alarm_snoozes_${alarm.id}")
    }
}

/** A ringing alarm is snoozed: it rings again after the snooze minutes. */
class SnoozeAlarmUseCase(private val scheduler: AlarmScheduler, private val prefs: AppSettings) {
    fun execute(alarm: Alarm) {
        val context = AdHelper.getContext()
        val minutes = SettingsUseCase(prefs).snoozeMinutes()
        // Each snooze adds one to the alarm's count; stopping the alarm resets the count to 0.
        prefs.putInt(context, prefs.getInt(context, 0, "alarm_snoozes_${alarm.id}") + 1, "alarm_snoozes_${alarm.id}")
        // E.g. 10 minutes gives 600,000 ms from now. The Long literal keeps the product from
        // overflowing Int.
        scheduler.schedule(alarm, System.currentTimeMillis() + minutes * 60_000L)
    }
}

/** The alarm clock's settings. */
class SettingsUseCase(private val prefs: AppSettings) {
    /**
     * 10 minutes when no snooze length is stored.
     */
    fun snoozeMinutes(): Int = prefs.getInt(AdHelper.getContext(), 10, "alarm_snooze_minutes")
}
