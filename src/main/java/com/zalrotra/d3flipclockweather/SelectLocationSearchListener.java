package com.zalrotra.d3flipclockweather;

import com.zalrotra.d3flipclockweather.location.LocationSearchResult;

/**
 * Hands the places found by the location search to the select-location screen.
 */
final class SelectLocationSearchListener implements LocationSearchListener {

	private final SelectLocationActivity activity;

	SelectLocationSearchListener(SelectLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchFinished(LocationSearchResult result) {
		// This runs on the search's thread; the result is passed on unchanged.
		activity.showSearchResults(result);
	}
}
