package com.zalrotra.d3flipclockweather;

import android.view.View;

/**
 * The forecast screen's buttons: the location name opens the location list, reload fetches the
 * weather, previous and next move between the saved locations.
 */
final class NavClickListener implements View.OnClickListener {

	private final WeatherForecastActivity activity;

	NavClickListener(WeatherForecastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are compared in turn; any other view does nothing.
		if (id == R.id.locationLayout) {
			WeatherForecastActivity.showLocationList(activity);
		} else if (id == R.id.btnReload) {
			activity.updateWeather(true);
		} else if (id == R.id.imgPrevious) {
			// -1 steps back and 1 steps forward through the saved locations.
			activity.switchLocation(-1);
		} else if (id == R.id.imgNext) {
			activity.switchLocation(1);
		}
	}
}
