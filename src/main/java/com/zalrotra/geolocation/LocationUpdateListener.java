package com.zalrotra.geolocation;

import android.location.Location;

/**
 * Told of the device position found by a {@link LocationUpdater}; null when none was found in
 * time.
 */
public interface LocationUpdateListener {

	/**
	 * Called on the main thread.
	 */
	void onLocationReceived(Location location);
}
