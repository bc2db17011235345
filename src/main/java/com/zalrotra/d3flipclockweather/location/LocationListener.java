package com.zalrotra.d3flipclockweather.location;

import android.content.Context;

/**
 * Told when the location tracker has looked for the device position of the own location.
 */
public interface LocationListener {

	/** @param success whether location 0 now holds the new position */
	void onLocationUpdated(Context context, boolean success);
}
