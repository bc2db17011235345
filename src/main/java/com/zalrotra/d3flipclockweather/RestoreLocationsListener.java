package com.zalrotra.d3flipclockweather;

import android.content.DialogInterface;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.location.LocationBackup;

/**
 * "Restore the locations?": yes replaces the saved locations with the backup, and their weather is
 * fetched again.
 */
final class RestoreLocationsListener implements DialogInterface.OnClickListener {

	private final PreferencesActivity activity;

	RestoreLocationsListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The && short-circuits: restore runs only on yes, and the weather request only when
		// restore returns true.
		if (which == DialogInterface.BUTTON_POSITIVE && LocationBackup.restoreLocations(activity)) {
			WeatherUtils.requestWeatherUpdate(activity, false, null, -1);
		}
	}
}
