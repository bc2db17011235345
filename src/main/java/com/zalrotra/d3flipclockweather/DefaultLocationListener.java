package com.zalrotra.d3flipclockweather;

import android.content.Context;

import com.zalrotra.d3flipclockweather.location.LocationListener;

/**
 * The clock service's location listener: a failed update waits for a connection; the widgets
 * show the result either way.
 */
final class DefaultLocationListener implements LocationListener {

	@Override
	public void onLocationUpdated(Context context, boolean success) {
		// Success clears the pending flag; failure sets it.
		AppSettings.locationUpdatePending = !success;
		// The updater is null until a screen or service creates it.
		if (AppSettings.widgetUpdater != null) {
			AppSettings.widgetUpdater.update();
		}
	}
}
