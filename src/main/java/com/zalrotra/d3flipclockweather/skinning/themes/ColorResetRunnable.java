package com.zalrotra.d3flipclockweather.skinning.themes;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * Tells the user that the skin's own colours replace the custom ones.
 */
final class ColorResetRunnable implements Runnable {

	private final WidgetThemeSelectionActivity activity;

	ColorResetRunnable(WidgetThemeSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only a message; the colours themselves are not changed here.
		AdHelper.showToast(activity, activity.getString(R.string.msg_default_colors_restored));
	}
}
