package o;

import com.zalrotra.d3flipclockweather.LocationSetupActivity;
import com.zalrotra.d3flipclockweather.location.LocationList;

/**
 * Shows the location setup's matches on the screen's thread.
 */
public final class LocationResultTask implements Runnable {

	private final LocationSetupActivity activity;
	private final LocationList matches;

	public LocationResultTask(LocationSetupActivity activity, LocationList matches) {
		this.activity = activity;
		this.matches = matches;
	}

	@Override
	public void run() {
		// Runs on the screen's thread, since the search itself runs on a background one.
		LocationSetupActivity.showLocationChoices(activity, matches);
	}
}
