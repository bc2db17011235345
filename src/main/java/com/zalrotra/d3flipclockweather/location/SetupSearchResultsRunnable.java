package com.zalrotra.d3flipclockweather.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;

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
		LocationSetupActivity.foundLocations = new ArrayList<WeatherLocation>(result.locations);
		if (result.failed) {
			AdHelper.showMessage(activity, activity.getResources().getString(R.string.msg_no_internet_connecton_for_location));
			activity.showEnterLocationManually();
		} else if (result.locations.isEmpty()) {
			AdHelper.showMessage(activity, activity.getResources().getString(R.string.msg_no_matching_locations_found));
			activity.showEnterLocationManually();
		} else if (result.locations.size() == 1) {
			offer(result.locations.get(0));
		} else {
			String[] names = new String[result.locations.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = result.locations.get(i).displayName;
			}
			new AlertDialog.Builder(activity)
					.setTitle(activity.getResources().getString(R.string.selectLocation_name))
					.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							offer(result.locations.get(which));
						}
					}).show();
		}
	}

	private void offer(WeatherLocation place) {
		Location position = new Location("search");
		position.setLatitude(place.latitude);
		position.setLongitude(place.longitude);
		activity.confirmLocation(position, place.weatherCode, place.displayName, place.locationName);
	}
}
