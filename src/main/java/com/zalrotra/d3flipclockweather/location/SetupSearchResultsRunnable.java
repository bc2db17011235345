package com.zalrotra.d3flipclockweather.location;

import android.location.Location;

import java.util.ArrayList;

/**
 * Shows the setup's search results: a failed search or no match says so; one match is offered at
 * once, several are listed first.
 */
final class SetupSearchResultsRunnable implements Runnable {

	private final LocationSetupActivity activity;
	private final LocationSearchResult result;

	SetupSearchResultsRunnable(LocationSetupActivity activity, LocationSearchResult result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		// A copy of the matches is kept on the setup screen before they are shown.
		LocationSetupActivity.foundLocations = new ArrayList<WeatherLocation>(result.locations);
		// show gives false on failure or no match; then the setup asks for a place name.
		if (!result.show(activity, this::offer)) {
			activity.showEnterLocationManually();
		}
	}

	private void offer(WeatherLocation place) {
		// A position is built from the place's coordinates, so a picked place is confirmed like a
		// device fix.
		Location position = new Location("search");
		position.setLatitude(place.latitude);
		position.setLongitude(place.longitude);
		activity.confirmLocation(position, place.weatherCode, place.displayName, place.locationName);
	}
}
