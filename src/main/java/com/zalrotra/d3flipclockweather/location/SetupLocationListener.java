package com.zalrotra.d3flipclockweather.location;

import android.location.Address;
import android.location.Location;
import android.view.View;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.geolocation.AddressLookup;
import com.zalrotra.geolocation.LocationUpdateListener;

import java.util.List;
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
		if (location == null) {
			activity.showEnterLocationManually();
			LocationSetupActivity.retryText.setVisibility(View.VISIBLE);
			return;
		}
		String name = "";
		String displayName = "";
		List<Address> addresses = AddressLookup.getAddresses(activity, location.getLatitude(), location.getLongitude());
		if (addresses != null && !addresses.isEmpty()) {
			Address a = addresses.get(0);
			name = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea() != null ? a.getSubAdminArea() : "";
			displayName = name;
			if (a.getAdminArea() != null) {
				displayName += (displayName.isEmpty() ? "" : ", ") + a.getAdminArea();
			}
		}
		if (name.isEmpty()) {
			name = String.format(Locale.US, "%.2f, %.2f", location.getLatitude(), location.getLongitude());
			displayName = name;
		}
		LocationSetupActivity.searchLayout.setVisibility(View.GONE);
		LocationSetupActivity.locationResultLayout.setVisibility(View.VISIBLE);
		LocationSetupActivity.locationText.setText(displayName);
		String code = String.format(Locale.US, "%.4f,%.4f", location.getLatitude(), location.getLongitude());
		activity.confirmLocation(location, code, displayName, name);
	}
}
