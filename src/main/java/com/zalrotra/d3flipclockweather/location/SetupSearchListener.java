package com.zalrotra.d3flipclockweather.location;

import com.zalrotra.d3flipclockweather.LocationSearchListener;

/**
 * Hands the places found by the setup's search to the setup screen.
 */
final class SetupSearchListener implements LocationSearchListener {

	private final LocationSetupActivity activity;

	SetupSearchListener(LocationSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchFinished(LocationSearchResult result) {
		// The result goes on unchanged, failed or empty; showSearchResults decides what to show.
		activity.showSearchResults(result);
	}
}
