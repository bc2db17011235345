package com.zalrotra.d3flipclockweather.services;

import android.content.Context;

import com.zalrotra.d3flipclockweather.location.LocationListener;

import common.AppSettings;

/**
 * The end of the location worker's scan: its time is remembered for the throttle, and the worker's
 * callback hears whether location 0 moved.
 */
final class LocationRequestListener implements LocationListener {

	private final LocationUpdateWorker worker;
	private final Context context;
	private final long scanMillis;

	LocationRequestListener(LocationUpdateWorker worker, Context context, long scanMillis) {
		this.worker = worker;
		this.context = context;
		this.scanMillis = scanMillis;
	}

	@Override
	public void onLocationUpdated(Context ignored, boolean success) {
		// The scan time given at construction is stored, not this call's time, and it is stored
		// whether or not a position was found.
		AppSettings.getInstance().putLong(scanMillis, context, "lu_last_scan_millis");
		// Index 0: only the own location is reported.
		worker.callback.notifyWeatherUpdate(context, 0, success);
	}
}
