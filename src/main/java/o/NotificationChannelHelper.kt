package o

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.zalrotra.d3flipclockweather.R

/** The alarm clock's notification channel, and whether it may notify. */
object NotificationChannelHelper {
    const val CHANNEL_ID = "alarms"

    /**
     * NotificationChannel exists only from API 26. Calling this on an older Android fails.
     */
    @JvmStatic
    fun buildChannel(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, "Alarms", NotificationManager.IMPORTANCE_HIGH)

    @JvmStatic
    fun canSendNotifications(context: Context): Boolean =
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()

    /** Whether an alarm may ring: notifications are on (the channel is made if missing). */
    @JvmStatic
    fun isAllowed(context: Context): Boolean {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. The channel is made once, and later calls find it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(buildChannel())
        }
        // Checks the app's notifications as a whole, not this channel's own setting.
        return nm.areNotificationsEnabled()
    }

    @JvmStatic
    fun openNotificationSettings(context: Context) {
        // From a context that is not an activity, this start needs a new-task flag.
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName))
    }

    internal fun label(context: Context) = context.getString(R.string.alarm_title)
}
