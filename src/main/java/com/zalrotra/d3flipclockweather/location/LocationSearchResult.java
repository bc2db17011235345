package com.zalrotra.d3flipclockweather.location;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;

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
		// A null list becomes an empty one, so locations is never null.
		this.locations = locations == null ? new ArrayList<WeatherLocation>() : locations;
		this.failed = failed;
	}

	/** Told which found place the user took. */
	public interface PickListener {
		void onPicked(WeatherLocation place);
	}

	/**
	 * Shows the result: a failed search or no match says so and gives false; one match is taken
	 * at once, several are listed for the user to choose from.
	 */
	public boolean show(Activity activity, PickListener listener) {
		// Failure wins: a failed search gets the connection message even if it carries places.
		if (failed || locations.isEmpty()) {
			AdHelper.showMessage(activity, activity.getResources().getString(failed
					? R.string.msg_no_internet_connecton_for_location : R.string.msg_no_matching_locations_found));
			return false;
		}
		if (locations.size() == 1) {
			// A single match is handed over without a dialog.
			listener.onPicked(locations.get(0));
			return true;
		}
		String[] names = new String[locations.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = locations.get(i).displayName;
		}
		new AlertDialog.Builder(activity)
				.setTitle(activity.getResources().getString(R.string.selectLocation_name))
				.setItems(names, (dialog, which) -> listener.onPicked(locations.get(which)))
				.show();
		return true;
	}
}
