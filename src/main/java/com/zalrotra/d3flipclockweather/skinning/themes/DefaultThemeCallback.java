package com.zalrotra.d3flipclockweather.skinning.themes;

import android.app.Activity;

import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * After a skin download: the widgets redraw and the picker closes, or the user hears that the
 * skin could not be fetched.
 */
final class DefaultThemeCallback implements ThemeCallback {

	private final Activity activity;

	DefaultThemeCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onThemeDownloaded(boolean success) {
		// When passed to ThemeDownloadTask this runs on the main thread, so the activity can be
		// finished directly.
		if (success) {
			if (AppSettings.widgetUpdater != null) {
				AppSettings.widgetUpdater.update();
			}
			activity.finish();
		} else {
			// On failure the picker stays open, so another skin can be tried.
			AdHelper.showMessage(activity, activity.getString(R.string.download_error));
		}
	}
}
