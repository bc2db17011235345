package com.zalrotra.d3flipclockweather;

import com.zalrotra.d3flipclockweather.location.LocationSearchResult;

/**
 * Told of the places a search found, from the thread that ran it.
 */
public interface LocationSearchListener {

	/**
	 * Called on the thread that ran the search, which need not be the main thread.
	 */
	void onSearchFinished(LocationSearchResult result);
}
