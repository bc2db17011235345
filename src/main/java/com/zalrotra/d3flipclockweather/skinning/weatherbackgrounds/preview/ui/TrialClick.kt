package com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.ui

import android.view.View
import com.zalrotra.d3flipclockweather.R
import com.zalrotra.d3flipclockweather.common.AdHelper

/**
 * The trial button: the rewarded ad plays; without one loaded, the user is told.
 */
fun runTrialClick(activity: PreviewThemeActivity, view: View) {
    val ad = activity.rewardedAd
    // A null or not yet loaded ad gets the message instead; only a loaded ad is shown.
    if (ad == null || !ad.isLoaded) {
        AdHelper.showMessage(activity, activity.getString(R.string.msg_no_rewarded_ad))
    } else {
        ad.show()
    }
}
