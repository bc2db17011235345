package o

import android.os.PowerManager

/** Keeps the device awake while an alarm rings (at most ten minutes). */
class WakeLocks(powerManager: PowerManager) {
    private val lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "d3flipclock:alarm")

    fun acquire() = lock.acquire(10 * 60_000L)

    fun release() {
        // Releasing a lock that is no longer held, e.g. after its timeout, throws.
        if (lock.isHeld) lock.release()
    }
}
