/*
 * Starts the trial period whenever a broadcast reaches this receiver, on a main-dispatcher
 * coroutine; unlike the boot receiver it checks no action, and each new instance sets the log tag
 * and logs itself at construction.
 */
package com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.zalrotra.d3flipclockweather.common.AdHelper as AdLog
import o.StartTrialPeriod

class TrialPeriodBroadcastReceiver : BroadcastReceiver() {

    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        AdLog.setTag("PremiumBackground")
        AdLog.log("TrialPeriodBroadcastReceiver instance: ${this@TrialPeriodBroadcastReceiver}")
    }

    /**
     * The intent is not read, so every delivered action leads to the same call.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        scope.launch {
            StartTrialPeriod(context).invoke(Unit)
        }
    }
}
