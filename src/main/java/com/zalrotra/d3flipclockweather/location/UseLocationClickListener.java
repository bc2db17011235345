package com.zalrotra.d3flipclockweather.location;

import android.content.DialogInterface;
import android.location.Location;

/**
 * The answer to "use this location?": yes stores it as the own location, no asks for a place name.
 */
final class UseLocationClickListener implements DialogInterface.OnClickListener {

	private final LocationSetupActivity activity;
	private final Location location;
	private final String weatherCode;
	private final String displayName;
	private final String locationName;

	UseLocationClickListener(LocationSetupActivity activity, Location location, String weatherCode,
			String displayName, String locationName) {
		this.activity = activity;
		this.location = location;
		this.weatherCode = weatherCode;
		this.displayName = displayName;
		this.locationName = locationName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button but yes, negative or neutral, counts as no and leads to manual entry.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The coordinates come from the position held since the question was asked.
			activity.setCurrentLocation(location, weatherCode, displayName, locationName,
					location.getLatitude(), location.getLongitude());
		} else {
			activity.showEnterLocationManually();
		}
	}
}
