package com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.ui

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.zalrotra.d3flipclockweather.R

/**
 * Once the preview area is laid out, it shows the animated background's picture.
 */
class BackgroundLayoutListener(private val activity: PreviewThemeActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Before the area exists the listener returns and stays in place.
        val area = activity.findViewById<FrameLayout>(R.id.themeLayout) ?: return
        // Removed first, so the background is set once, not on every layout pass.
        area.viewTreeObserver.removeOnGlobalLayoutListener(this)
        area.setBackgroundResource(R.drawable.wfb_night)
    }
}
