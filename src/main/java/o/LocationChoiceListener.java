package o;

import android.content.DialogInterface;

import com.zalrotra.d3flipclockweather.LocationSetupActivity;
import com.zalrotra.d3flipclockweather.location.LocationList;

/**
 * A place picked from the location setup's matches becomes the own location.
 */
public final class LocationChoiceListener implements DialogInterface.OnClickListener {

	private final LocationSetupActivity activity;
	private final LocationList matches;

	public LocationChoiceListener(LocationSetupActivity activity, LocationList matches) {
		this.activity = activity;
		this.matches = matches;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the picked row, and it selects the same place in matches.
		LocationSetupActivity.applyLocation(activity, matches, which);
	}
}
