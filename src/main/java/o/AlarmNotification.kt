package o

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import com.zalrotra.d3flipclockweather.R
import java.util.Locale

/** A ringing alarm: its notification with stop and snooze, and its ringtone. */
class AlarmNotification(private val context: Context, private val notificationManager: NotificationManager) {

    private var ringtone: Ringtone? = null

    /** The ringing alarm's notification. */
    fun show(alarm: Alarm): Notification {
        NotificationChannelHelper.isAllowed(context)
        // Ongoing, so the user cannot swipe it away. Stop and snooze are sent as broadcasts
        // restricted to this package.
        return Notification.Builder(context, NotificationChannelHelper.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_alarm)
            .setContentTitle(NotificationChannelHelper.label(context))
            .setContentText(String.format(Locale.getDefault(), "%02d:%02d", alarm.hour, alarm.minute))
            .setCategory(Notification.CATEGORY_ALARM)
            .setOngoing(true)
            .addAction(Notification.Action.Builder(null, context.getString(R.string.alarm_stop), action("action.STOP")).build())
            .addAction(Notification.Action.Builder(null, context.getString(R.string.alarm_snooze), action("action.SNOOZE")).build())
            .build()
    }

    /** Plays the alarm's ringtone, or the default alarm sound. */
    fun play(alarm: Alarm) {
        val uri = if (alarm.ringtoneUri.isEmpty()) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        else Uri.parse(alarm.ringtoneUri)
        // The ringtone is kept so cancel can stop it. getRingtone can return null, and then
        // nothing plays.
        ringtone = RingtoneManager.getRingtone(context, uri)
        ringtone?.play()
    }

    fun cancel() {
        ringtone?.stop()
        // Only the notification posted under ID is removed; show builds the notification but does
        // not post it.
        notificationManager.cancel(ID)
    }

    /**
     * The request code is the action name's hash, so STOP and SNOOZE get separate pending intents.
     * FLAG_IMMUTABLE is required from Android 12.
     */
    private fun action(name: String): PendingIntent =
        PendingIntent.getBroadcast(context, name.hashCode(), Intent(name).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    companion object {
        const val ID = 10100
    }
}
