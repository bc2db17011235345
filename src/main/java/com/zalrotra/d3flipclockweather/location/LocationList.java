package com.zalrotra.d3flipclockweather.location;

import java.util.ArrayList;

/**
 * The saved locations, in order; entry 0 is the user's own location and is always present (blank
 * until the location setup fills it). Reading past the end gives null.
 */
public class LocationList extends ArrayList<WeatherLocation> {

	/** Whether location 0 follows the device position ("useMyLocation"), as read by getInstance. */
	public boolean useMyLocation = true;

	LocationList() {
		add(new WeatherLocation());
	}

	@Override
	public WeatherLocation get(int index) {
		return index >= 0 && index < size() ? super.get(index) : null;
	}

	/** The app's saved locations, read from its files if no tracker has read them yet. */
	public static LocationList getInstance(android.content.Context context) {
		LocationBackupFiles.tracker(context);
		LocationBackupFiles.locations.useMyLocation = common.AppSettings.getInstance().getBoolean(context, "useMyLocation", true);
		return LocationBackupFiles.locations;
	}

	/** Whether it is night now at the saved location. */
	public static boolean isNight(int index, android.content.Context context) {
		WeatherLocation location = getInstance(context).get(index);
		return location != null && com.zalrotra.d3flipclockweather.b.WeatherUtils.isNight(location.latitude,
				location.longitude, location.timezone);
	}

	public WeatherLocation getLocation(int index) {
		return get(index);
	}

	public int count() {
		return size();
	}

	public int getCount() {
		return size();
	}

	/** Makes this list hold the given entries, keeping entry 0 present. */
	void replaceWith(java.util.List<WeatherLocation> entries) {
		clear();
		if (entries != null) {
			for (WeatherLocation l : entries) {
				if (l != null) {
					add(l);
				}
			}
		}
		if (isEmpty()) {
			add(new WeatherLocation());
		}
	}
}
