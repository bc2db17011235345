package com.zalrotra.d3flipclockweather.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a search found; failed when the server could not be asked or gave no answer.
 */
public class LocationSearchResult {

	public final String query;
	public final List<WeatherLocation> locations;
	public final boolean failed;

	public LocationSearchResult(String query, List<WeatherLocation> locations, boolean failed) {
		this.query = query;
		this.locations = locations == null ? new ArrayList<WeatherLocation>() : locations;
		this.failed = failed;
	}
}
