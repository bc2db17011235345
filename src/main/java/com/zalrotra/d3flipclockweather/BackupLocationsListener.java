package com.zalrotra.d3flipclockweather;

import android.content.DialogInterface;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackup;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;

/**
 * "Overwrite the backup?": yes backs up the saved locations over the old backup.
 */
final class BackupLocationsListener implements DialogInterface.OnClickListener {

	private final PreferencesActivity activity;

	BackupLocationsListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button but yes does nothing.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		// On success the message shows the count that getLocationCount reports after the save. A
		// failure is only logged; the user sees no message.
		if (LocationBackup.saveLocations(activity, LocationBackupFiles.LocationStore, "Preferences.backupLocations", true)) {
			AdHelper.showMessage(activity, String.format(activity.getResources().getString(R.string.lbr_locations_backed_up),
					LocationBackup.getLocationCount(activity, true)));
		} else {
			AdHelper.log("Error saving locations (backup 1)");
		}
	}
}
