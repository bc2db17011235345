package com.zalrotra.d3flipclockweather.location;

import android.content.Context;
import android.location.Location;

/**
 * The app's one location store and the location tracker's settings. The saved locations are one
 * list, reached as {@link #locations}, {@link #LocationStore} and {@link #myLocations}; it is read
 * from the app's files when a tracker is made and written by {@link LocationBackup#save}.
 */
public class LocationBackupFiles {

	public static final LocationList locations = new LocationList();
	public static final LocationList LocationStore = locations;
	public static final LocationList myLocations = locations;

	/** The last device position handed to a tracker. */
	public static Location lastLocation = null;

	final Context context;
	LocationListener listener;
	boolean useGps;
	int minRefreshTime;
	int minRefreshDistance;
	boolean updatesEnabled = true;

	public LocationBackupFiles(Context context, LocationListener listener, boolean useGps,
			int minRefreshTime, int minRefreshDistance) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		configure(useGps, minRefreshTime, minRefreshDistance);
		locations.replaceWith(LocationBackup.load(this.context));
	}

	public Context getContext() {
		return context;
	}

	public void setListener(LocationListener listener) {
		this.listener = listener;
	}

	/** The own location was set to this position: it is remembered and the store is saved. */
	public void setLocation(Location location) {
		if (location != null) {
			lastLocation = location;
		}
		LocationBackup.save(context, locations, "setLocation");
	}

	public void setUpdatesEnabled(boolean enabled) {
		updatesEnabled = enabled;
	}

	public void setEnabled(boolean enabled) {
		setUpdatesEnabled(enabled);
	}

	public void setUseGps(boolean useGps) {
		this.useGps = useGps;
	}

	public void configure(boolean useGps, int minRefreshTime, int minRefreshDistance) {
		this.useGps = useGps;
		this.minRefreshTime = minRefreshTime;
		this.minRefreshDistance = minRefreshDistance;
	}
}
