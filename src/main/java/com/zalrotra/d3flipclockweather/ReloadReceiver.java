package com.zalrotra.d3flipclockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the forecast screen when the saved locations or their reports have changed.
 */
final class ReloadReceiver extends BroadcastReceiver {

	private final WeatherForecastActivity activity;

	ReloadReceiver(WeatherForecastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The buttons are updated first because the number of locations may have changed. Then the
		// current index is redrawn.
		activity.updateNavButtons();
		activity.showLocation(WeatherForecastActivity.currentIndex);
	}
}
