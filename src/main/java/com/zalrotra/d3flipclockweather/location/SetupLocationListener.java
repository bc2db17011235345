package com.zalrotra.d3flipclockweather.location;

import android.location.Location;
import android.view.View;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.geolocation.LocationUpdateListener;

import java.util.Locale;

/**
 * The device position found during the location setup: its place name is looked up and the user
 * is asked whether to use it. Without a position the setup asks for a place name instead.
 */
final class SetupLocationListener implements LocationUpdateListener {

	private final LocationSetupActivity activity;

	SetupLocationListener(LocationSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationReceived(Location location) {
		// Without a position the setup asks for a place name and shows the retry text.
		if (location == null) {
			activity.showEnterLocationManually();
			LocationSetupActivity.retryText.setVisibility(View.VISIBLE);
			return;
		}
		// The result is read as the name first, then the display name.
		String[] names = LocationBackupFiles.placeNames(activity, location);
		String name = names[0];
		String displayName = names[1];
		LocationSetupActivity.searchLayout.setVisibility(View.GONE);
		LocationSetupActivity.locationResultLayout.setVisibility(View.VISIBLE);
		LocationSetupActivity.locationText.setText(displayName);
		// A dot whatever the device locale, four decimals each: 12.34567 and -3.21 give
		// "12.3457,-3.2100".
		String code = String.format(Locale.US, "%.4f,%.4f", location.getLatitude(), location.getLongitude());
		activity.confirmLocation(location, code, displayName, name);
	}
}
