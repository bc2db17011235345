/*
 * Replacement for Google Places' client (see Places): predictions are the places the app's
 * place search finds for the typed text; a place's details are those of a place found so.
 */
package com.google.android.libraries.places.api.net;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.d3flipclockweather.weather.LocationSearchTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlacesClient {

	private final Context context;
	private final Map<String, WeatherLocation> found = new ConcurrentHashMap<>();

	public PlacesClient(Context context) {
		this.context = context;
	}

	public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
		return Task.run(() -> {
			List<AutocompletePrediction> predictions = new ArrayList<>();
			for (WeatherLocation l : LocationSearchTask.search(context, request.query)) {
				found.put(l.weatherCode, l);
				predictions.add(new AutocompletePrediction(l.weatherCode, l.displayName));
			}
			return new FindAutocompletePredictionsResponse(predictions);
		});
	}

	public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
		return Task.run(() -> {
			WeatherLocation l = found.get(request.placeId);
			if (l == null) {
				throw new IOException("unknown place " + request.placeId);
			}
			return new FetchPlaceResponse(new Place(l.weatherCode, l.locationName, l.displayName,
					new LatLng(l.latitude, l.longitude)));
		});
	}
}
