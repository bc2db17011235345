package com.zalrotra.d3flipclockweather.location;

import android.content.Context;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;

import java.util.ArrayList;
import java.util.List;

import common.AppSettings;

/**
 * The saved locations, in order; entry 0 is the user's own location and is always present (blank
 * until the location setup fills it). Reading past the end gives null.
 */
public class LocationList extends ArrayList<WeatherLocation> {

	/** Whether location 0 follows the device position ("useMyLocation"), as read by getInstance. */
	public boolean useMyLocation = true;

	/**
	 * Starts with a blank entry 0, so the own location has a slot before the location setup fills
	 * it.
	 */
	LocationList() {
		add(new WeatherLocation());
	}

	/** A list of just these places (a search's matches). */
	public LocationList(List<WeatherLocation> places) {
		addAll(places);
	}

	@Override
	public WeatherLocation get(int index) {
		// Out-of-range indexes, negative ones included, give null instead of throwing; isNight
		// relies on that.
		return index >= 0 && index < size() ? super.get(index) : null;
	}

	/** The app's saved locations, read from its files if no tracker has read them yet. */
	public static LocationList getInstance(Context context) {
		LocationBackupFiles.tracker(context);
		// The setting is read again on every call, so a change made elsewhere shows at the next
		// getInstance.
		LocationBackupFiles.myLocations.useMyLocation = AppSettings.getInstance().getBoolean(context, "useMyLocation", true);
		return LocationBackupFiles.myLocations;
	}

	/** Whether it is night now at the saved location. */
	public static boolean isNight(int index, Context context) {
		WeatherLocation location = getInstance(context).get(index);
		// An index past the list counts as day.
		return location != null && WeatherUtils.isNight(location.latitude,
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
		// Only the field changes; nothing is saved here.
		useMyLocation = enabled;
		AdHelper.log(caller + ": use my location " + enabled);
	}

	/** The place becomes the own location (entry 0), fixed, and the store is saved. */
	public void processFixedLocation(WeatherLocation place) {
		get(0).copyFrom(place);
		// Without an app context the change stays in memory and is not saved.
		Context context = AdHelper.getContext();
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
	void replaceWith(List<WeatherLocation> entries) {
		// Null entries are dropped; a null or empty input still leaves one blank entry, so entry 0
		// stays present.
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
