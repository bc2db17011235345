package o

import android.app.Activity
import android.content.Context
import com.zalrotra.d3flipclockweather.common.AdHelper

/**
 * The app's usage events. No analytics service is reached here: each event is written to the
 * app's log.
 */
class AnalyticsManager private constructor() {

    /** An event of a group, with its label. */
    fun logEvent(activity: Context, group: String, event: String, name: String) {
        // Only the context's class name is written, so any Context works here.
        AdHelper.log("[analytics] $group/$event: $name (${activity.javaClass.simpleName})")
    }

    /** A counted event (a purchase, a consent answer) with its value. */
    fun logEvent(activity: Context, value: Int, event: String, name: String) {
        AdHelper.log("[analytics] $event=$value: $name (${activity.javaClass.simpleName})")
    }

    /**
     * Writes the same record as the counted logEvent.
     */
    fun trackEvent(activity: Context, value: Int, event: String, name: String) {
        logEvent(activity, value, event, name)
    }

    /**
     * Unlike logEvent, the caller's class name is not written.
     */
    fun trackEvent(context: Context, group: String, event: String, name: String) {
        AdHelper.log("[analytics] $group/$event: $name")
    }

    fun logUseMyLocation(enabled: Boolean, screen: String) {
        AdHelper.log("[analytics] useMyLocation=$enabled ($screen)")
    }

    fun logScreenView(context: Context, screen: String) {
        AdHelper.log("[analytics] screen $screen")
    }

    fun trackScreen(activity: Activity, screen: String) {
        logScreenView(activity, screen)
    }

    companion object {
        /**
         * One shared instance. getInstance ignores its context.
         */
        private val instance = AnalyticsManager()

        @JvmStatic
        fun getInstance(context: Context): AnalyticsManager = instance
    }
}
