package com.zalrotra.d3flipclockweather;

import android.widget.TextView;

import com.zalrotra.d3flipclockweather.location.LocationSearchResult;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import java.util.ArrayList;

/**
 * Shows what the select-location search found: a failed search or no match says so; the picked
 * match (the only one, or one chosen from the list) becomes the pending location and OK shows.
 */
final class SelectLocationResultsRunnable implements Runnable {

	private final SelectLocationActivity activity;
	private final LocationSearchResult result;

	SelectLocationResultsRunnable(SelectLocationActivity activity, LocationSearchResult result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		// This is a copy, so later changes to result.locations do not reach the cache.
		SelectLocationActivity.cachedLocations = new ArrayList<WeatherLocation>(result.locations);
		// show calls pick with the chosen match.
		result.show(activity, this::pick);
	}

	private void pick(WeatherLocation place) {
		SelectLocationActivity.pendingLocation = place;
		((TextView) activity.findViewById(R.id.textSelectedLocation)).setText(place.displayName);
		// The location and the OK button are set before hiding the keyboard, so a failure there
		// leaves them in place.
		activity.setOkButtonHidden(false);
		try {
			activity.hideKeyboard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
