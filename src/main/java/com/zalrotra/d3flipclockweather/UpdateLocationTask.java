package com.zalrotra.d3flipclockweather;

import android.content.Context;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.LocationListener;
import com.zalrotra.utilities.AppPreferences;

/**
 * The "my location" screen's update: the location tracker looks for the device position; then
 * the progress dialog closes and the screen says where the device is, or that it cannot tell.
 */
final class UpdateLocationTask implements LocationListener {

	private final LocationInfoActivity activity;

	UpdateLocationTask(LocationInfoActivity activity) {
		this.activity = activity;
	}

	void execute() {
		// This screen may run before the service, so the settings and the tracker are created here
		// if missing.
		if (AppSettings.prefs == null) {
			AppSettings.prefs = new AppPreferences(activity, "com.zalrotra.d3flipclockweather");
		}
		if (AppSettings.locationBackupFiles == null) {
			// The tracker is created once. Later calls reuse it with the settings read at
			// creation, so changed values are not applied here.
			AppSettings.locationBackupFiles = new LocationBackupFiles(activity, null,
					AppSettings.prefs.getBoolean("useGps", false),
					AppSettings.prefs.getInt("locationMinRefreshTime", 30),
					AppSettings.prefs.getInt("locationMinRefreshDistance", 5));
		}
		// This object is the listener; onLocationUpdated runs when the request ends.
		AppSettings.locationBackupFiles.requestUpdate(this, AppSettings.prefs.getBoolean("notifyOnLocationUpdates", false));
	}

	@Override
	public void onLocationUpdated(Context context, boolean success) {
		// dismiss can throw once the dialog's window is gone; catching it lets the message still
		// show.
		try {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (success) {
			// On success the first entry of myLocations is taken as the device position, so the
			// list must not be empty.
			AdHelper.showMessage(activity, String.format(activity.getString(R.string.msg_location_updated),
					LocationBackupFiles.myLocations.get(0).displayName));
		} else {
			AdHelper.showMessage(activity, activity.getString(R.string.msg_unable_to_update_location));
		}
	}
}
