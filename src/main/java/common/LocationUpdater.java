package common;

import android.content.Context;

import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;

/**
 * Follows the device position for "use my location".
 */
public final class LocationUpdater {

	private LocationUpdater() {
	}

	/** When "use my location" is on, the own location moves to the device position. */
	public static void refresh(Context context) {
		// A setting never stored counts as on.
		if (AppSettings.getInstance().getBoolean(context, "useMyLocation", true)) {
			LocationBackupFiles.tracker(context).requestUpdate(false);
		}
	}
}
