package com.zalrotra.d3flipclockweather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.common.AdHelper;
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
		SelectLocationActivity.cachedLocations = new ArrayList<WeatherLocation>(result.locations);
		if (result.failed) {
			AdHelper.showMessage(activity, activity.getResources().getString(R.string.msg_no_internet_connecton_for_location));
		} else if (result.locations.isEmpty()) {
			AdHelper.showMessage(activity, activity.getResources().getString(R.string.msg_no_matching_locations_found));
		} else if (result.locations.size() == 1) {
			pick(result.locations.get(0));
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
							pick(result.locations.get(which));
						}
					}).show();
		}
	}

	private void pick(WeatherLocation place) {
		SelectLocationActivity.pendingLocation = place;
		((TextView) activity.findViewById(R.id.textSelectedLocation)).setText(place.displayName);
		activity.setOkButtonVisible(false);
		try {
			activity.hideKeyboard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
