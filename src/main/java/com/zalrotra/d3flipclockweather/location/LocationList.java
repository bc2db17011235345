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

	/** A list of just these places (a search's matches). */
	public LocationList(java.util.List<WeatherLocation> places) {
		addAll(places);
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

	public int locationCount() {
		return size();
	}

	/** Turns "use my location" on or off (the caller is only named in the log). */
	public void setMyLocationEnabled(String caller, boolean enabled) {
		useMyLocation = enabled;
		com.zalrotra.d3flipclockweather.common.AdHelper.log(caller + ": use my location " + enabled);
	}

	/** The place becomes the own location (entry 0), fixed, and the store is saved. */
	public void processFixedLocation(WeatherLocation place) {
		get(0).copyFrom(place);
		android.content.Context context = com.zalrotra.d3flipclockweather.common.AdHelper.getContext();
		if (context != null) {
			LocationBackup.save(context, this, "processFixedLocation");
		}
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
