package com.zalrotra.geolocation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android's location service for the device position: the first fix from the network (and
 * GPS, when allowed) provider goes to the listener. When no fix comes within the timeout, the
 * freshest last known position is handed on instead, or null.
 */
public class LocationUpdater {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager locationManager;
	private LocationUpdateListener listener;
	private boolean keepListening;

	private final LocationListener fixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			deliver(lastKnownLocation());
		}
	};

	/**
	 * @param keepListening false stops the updates after the first position
	 * @param timeoutMs how long to wait for a fix
	 * @param useGps whether the GPS provider may be asked as well as the network provider
	 */
	public void start(Activity activity, LocationUpdateListener listener, boolean keepListening,
			int timeoutMs, boolean useGps) {
		// Stopping first keeps a repeated start from leaving the earlier timeout or updates
		// registered.
		stop();
		this.listener = listener;
		this.keepListening = keepListening;
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : providers(useGps)) {
			try {
				// No minimum time or distance, so each fix comes at once, on the main looper like
				// the timeout.
				locationManager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// With no provider enabled, only the timeout ever delivers.
		handler.postDelayed(timeout, timeoutMs);
	}

	public void stop() {
		handler.removeCallbacks(timeout);
		if (locationManager != null) {
			locationManager.removeUpdates(fixListener);
		}
	}

	private List<String> providers(boolean useGps) {
		List<String> result = new ArrayList<String>();
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			result.add(LocationManager.NETWORK_PROVIDER);
		}
		if (useGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			result.add(LocationManager.GPS_PROVIDER);
		}
		return result;
	}

	private Location lastKnownLocation() {
		Location best = null;
		// Both providers are read whatever useGps says; the newest fix by getTime wins.
		for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return best;
	}

	private void deliver(Location location) {
		// Taken before the field is cleared, so a one-shot delivery still reaches it.
		LocationUpdateListener target = listener;
		// One-shot: stopping also removes the timeout, so exactly one delivery happens. With
		// keepListening every fix is passed on and the timeout still fires once.
		if (!keepListening) {
			stop();
			listener = null;
		}
		if (target != null) {
			target.onLocationReceived(location);
		}
	}
}
