package com.zalrotra.d3flipclockweather;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * Brings the end of a weather request to the forecast screen's thread: the progress dialog
 * closes, and the screen shows the new report or says that the update failed.
 */
final class RefreshHandler extends Handler {

	static final int UPDATED = 1;
	static final int FAILED = 2;

	private final WeatherForecastActivity activity;

	RefreshHandler(WeatherForecastActivity activity) {
		// Bound to the main looper, so messages sent from a worker thread are always handled on
		// the main thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// dismiss can throw once the dialog's window is gone; catching it lets the result still
		// show. Setting the field to null stops a second message from dismissing again.
		try {
			if (WeatherForecastActivity.progressDialog != null) {
				WeatherForecastActivity.progressDialog.dismiss();
				WeatherForecastActivity.progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any other what value only closes the dialog.
		if (msg.what == UPDATED) {
			activity.updateNavButtons();
			activity.showLocation(WeatherForecastActivity.currentIndex);
		} else if (msg.what == FAILED) {
			AdHelper.showMessage(activity, activity.getResources().getString(R.string.msg_unable_to_update_weather));
		}
	}
}
