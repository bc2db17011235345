/*
 * Rings one alarm at a time as a foreground service. onCreate builds the use cases over the shared
 * database and settings, takes the wake lock and registers ActionReceiver for the snooze and stop
 * actions. onStartCommand loads the alarm by id, shows its notification, plays it and vibrates.
 * The alarm field is shared between that load and ActionReceiver, which acts on it, silences the
 * ring, closes the ring screen and stops the service; onDestroy then releases what onCreate took.
 */
package com.zalrotra.alarm.service

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import com.zalrotra.alarm.data.AppDatabase
import com.zalrotra.d3flipclockweather.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import o.Alarm
import o.AlarmNotification
import o.AlarmRepository
import o.AlarmScheduler
import o.CancelAlarmUseCase
import o.GetAlarmUseCase
import o.SettingsUseCase
import o.SnoozeAlarmUseCase
import o.UpdateAlarmUseCase
import o.WakeLocks
import o.data
import common.AppSettings

class AlarmService : Service() {

    private lateinit var getAlarmUseCase: GetAlarmUseCase
    private lateinit var updateAlarmUseCase: UpdateAlarmUseCase
    private lateinit var cancelAlarmUseCase: CancelAlarmUseCase
    private lateinit var snoozeAlarmUseCase: SnoozeAlarmUseCase
    private lateinit var settingsUseCase: SettingsUseCase
    private lateinit var notification: AlarmNotification
    private lateinit var wakelocks: WakeLocks
    /**
     * Held so onDestroy only unregisters a receiver that was registered.
     */
    private var actionReceiver: ActionReceiver? = null
    /**
     * Set by onStartCommand after the lookup. While it is still null, a stop or snooze skips its
     * use case but still ends the ring.
     */
    private var alarm: Alarm? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private lateinit var vibrator: Vibrator

    /**
     * The Main dispatcher runs each coroutine on the main thread alongside the lifecycle
     * callbacks, and SupervisorJob keeps one failing launch from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onCreate() {
        super.onCreate()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notification = AlarmNotification(
            this,
            notificationManager
        )
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakelocks = WakeLocks(
            powerManager
        )
        val alarmScheduler = AlarmScheduler(this)
        val prefManager = AppSettings.getInstance()
        val db = AppDatabase.provider.getDatabase(this)
        val alarmRepository = AlarmRepository(db.alarmDao())
        updateAlarmUseCase = UpdateAlarmUseCase(alarmRepository, alarmScheduler)
        getAlarmUseCase = GetAlarmUseCase(alarmRepository)
        cancelAlarmUseCase = CancelAlarmUseCase(prefManager)
        settingsUseCase = SettingsUseCase(prefManager)
        snoozeAlarmUseCase = SnoozeAlarmUseCase(alarmScheduler, prefManager)
        // Held from creation until onDestroy so the device keeps running while the alarm rings.
        wakelocks.acquire()
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        actionReceiver = ActionReceiver()
        val filter = IntentFilter()
        filter.addAction("action.SNOOZE")
        filter.addAction("action.STOP")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver must declare whether it is exported; as not
            // exported, it takes only broadcasts from this app.
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(actionReceiver, filter)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        vibrator.cancel()
        notification.cancel()
        actionReceiver?.let {
            unregisterReceiver(actionReceiver)
        }
        wakelocks.release()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            scope.launch {
                // The loaded alarm replaces any previous one, so a second start command switches
                // the stop and snooze actions to the new alarm.
                val alarmId = intent.getIntExtra("ALARM_ID", 0)
                alarm = getAlarmUseCase.execute(alarmId).data()
                // The ring: its notification keeps the service in the foreground, the ringtone
                // plays and the phone vibrates; with no such alarm the service ends.
                alarm?.let {
                    startForeground(AlarmNotification.ID, notification.show(it))
                    notification.play(it)
                    vibrate(true)
                } ?: stopSelf()
            }
        }
        // START_STICKY lets the system recreate the service after killing it, possibly with a null
        // intent, in which case nothing is launched.
        return START_STICKY
    }

    /**
     * Vibrates if required
     */
    private fun vibrate(forceToVibrate: Boolean) {
        // Waveform timings alternate off and on, starting with off: 0 off, 400 on, 800 off, 600
        // on, 800 off, 800 on, 800 off, 1000 on, a 5200 ms cycle. Repeat index 0 loops it until
        // vibrator.cancel().
        val vibratePattern = longArrayOf(0, 400, 800, 600, 800, 800, 800, 1000)

        // With false the call does nothing.
        if (forceToVibrate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, 0))
            } else {
                //deprecated in API 26
                vibrator.vibrate(vibratePattern, 0)
            }
        }
    }

    @SuppressLint("MissingPermission")
    inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            scope.launch {
                when (intent.action) {
                    "action.STOP" -> {
                        if (alarm != null) {
                            cancelAlarmUseCase.execute(alarm!!)
                            Toast.makeText(
                                context,
                                R.string.btnCancel,
                                Toast.LENGTH_LONG
                            ).show()

                            // Recurring alarms stay enabled, since AlarmBroadcastReceiver has
                            // already rescheduled them.
                            if (!alarm!!.isRecurring()) {
                                // update one time alarms so that they don't ring next time
                                val disabledAlarm = alarm!!.copy(
                                    enabled = false
                                )
                                updateAlarmUseCase.execute(disabledAlarm)
                            }
                        }
                    }
                    "action.SNOOZE" -> {
                        if (alarm != null) {
                            snoozeAlarmUseCase.execute(alarm!!)
                            Toast.makeText(
                                context,
                                R.string.alarm_snooze_message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // These run after either action. The vibration stops, the ring screen is asked to
                // close through the finishRingActivity broadcast, and the notification is removed
                // before the service stops.
                vibrator.cancel()
                sendBroadcast(Intent("finishRingActivity"))
                stopForeground(true)
                stopSelf()
            }
        }
    }

    companion object {
        /**
         * AlarmBroadcastReceiver starts this service only for ids above this value.
         */
        const val defaultId = 0
    }
}
