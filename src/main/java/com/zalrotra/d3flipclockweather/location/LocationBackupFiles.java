package com.zalrotra.d3flipclockweather.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.geolocation.AddressLookup;
import com.zalrotra.utilities.AppPreferences;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's one location store and the location tracker's settings. The saved locations are one
 * list, reached as {@link #LocationStore} and {@link #myLocations}; it is read
 * from the app's files when a tracker is made and written by {@link LocationBackup#save}.
 */
public class LocationBackupFiles {

	public static final LocationList LocationStore = new LocationList();
	/**
	 * Both names are one final object, so the list is changed in place with replaceWith and never
	 * swapped.
	 */
	public static final LocationList myLocations = LocationStore;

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
		// Every new tracker tries the load, but loadSavedPlaces loads only into a blank list.
		loadSavedPlaces(this.context);
	}

	/**
	 * Reads the saved places into the list while it holds only the blank entry it starts a process
	 * with; places already loaded (and the reports being fetched into them) are kept.
	 */
	public static void loadSavedPlaces(Context context) {
		// Locked on the list, so callers that also lock it cannot both see it blank and load it
		// twice.
		synchronized (myLocations) {
			WeatherLocation first = myLocations.get(0);
			// A single entry without a name is the blank start; a named entry, or more than one
			// entry, means the list is already loaded.
			if (myLocations.size() <= 1 && (first == null || first.locationName == null || first.locationName.trim().isEmpty())) {
				myLocations.replaceWith(LocationBackup.load(context));
			}
		}
	}

	/** The app's tracker (AppSettings.locationBackupFiles), made from the settings when there is none yet. */
	public static LocationBackupFiles tracker(Context context) {
		if (AppSettings.locationBackupFiles == null) {
			AppPreferences prefs = new AppPreferences(context, "com.zalrotra.d3flipclockweather");
			// Defaults when nothing is saved: no GPS, a 30-minute refresh time and a refresh
			// distance of 5.
			AppSettings.locationBackupFiles = new LocationBackupFiles(context, null,
					prefs.getBoolean("useGps", false), prefs.getInt("locationMinRefreshTime", 30),
					prefs.getInt("locationMinRefreshDistance", 5));
		}
		return AppSettings.locationBackupFiles;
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
		// Saves the whole store, not just entry 0, even when location is null.
		LocationBackup.save(context, myLocations, "setLocation");
	}

	/**
	 * Looks for the device position (a recent last known one, else a fresh fix) and makes it the
	 * own location: entry 0 takes its place name and coordinates, is saved, and its weather is
	 * asked for. The tracker's listener hears whether that worked.
	 */
	public void requestUpdate(boolean notify) {
		requestUpdate(listener, notify);
	}

	/** As {@link #requestUpdate(boolean)}, telling the given listener (may be null). */
	public void requestUpdate(final LocationListener target, final boolean notify) {
		// With updates disabled the listener is still answered, with false.
		if (!updatesEnabled) {
			report(target, false);
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// The network fix comes first; GPS is asked only with useGps on and no network fix.
			Location known = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (useGps && known == null) {
				known = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// minRefreshTime is in minutes, so 30 accepts a fix up to 30 minutes old; 60000L keeps
			// the product a long.
			if (known != null && System.currentTimeMillis() - known.getTime() < minRefreshTime * 60000L) {
				apply(known, target, notify);
				return;
			}
			// Network is preferred again; with neither provider the listener hears false at once.
			String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
					: useGps && lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
			if (provider == null) {
				report(target, false);
				return;
			}
			// The single fix is delivered on the main looper, so apply runs on the main thread.
			lm.requestSingleUpdate(provider, new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					apply(location, target, notify);
				}

				@Override
				public void onStatusChanged(String p, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String p) {
				}

				@Override
				public void onProviderDisabled(String p) {
				}
			}, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			AdHelper.log("location update: " + e);
			report(target, false);
		}
	}

	private void apply(Location position, LocationListener target, boolean notify) {
		String[] names = placeNames(context, position);
		// Entry 0 is the own location and must exist before a fix arrives.
		WeatherLocation own = myLocations.get(0);
		own.locationName = names[0];
		own.displayName = names[1];
		own.latitude = position.getLatitude();
		own.longitude = position.getLongitude();
		// The weather code is the coordinates with four decimals and a point whatever the locale:
		// "48.1374,11.5755".
		own.weatherCode = String.format(Locale.US, "%.4f,%.4f", position.getLatitude(), position.getLongitude());
		// The device's zone, since the position is the device's.
		own.timezone = TimeZone.getDefault().getID();
		setLocation(position);
		// Only entry 0 is fetched, with no callback; the listener hears of the fix before that
		// fetch ends.
		WeatherUtils.requestWeatherUpdate(context, notify, null, 0);
		report(target, true);
	}

	private void report(LocationListener target, boolean success) {
		if (target != null) {
			target.onLocationUpdated(context, success);
		}
	}

	/** The place name and full name the geocoder gives the position; its coordinates without one. */
	static String[] placeNames(Context context, Location position) {
		String name = "";
		String displayName = "";
		List<Address> addresses = AddressLookup.getAddresses(context, position.getLatitude(), position.getLongitude());
		if (addresses != null && !addresses.isEmpty()) {
			Address a = addresses.get(0);
			// The locality, else the sub-admin area, else empty.
			name = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea() != null ? a.getSubAdminArea() : "";
			displayName = name;
			if (a.getAdminArea() != null) {
				displayName += (displayName.isEmpty() ? "" : ", ") + a.getAdminArea();
			}
		}
		if (name.isEmpty()) {
			// Without a place name the coordinates are used, rounded to two decimals: 48.1374,
			// 11.5755 gives "48.14, 11.58".
			name = String.format(Locale.US, "%.2f, %.2f", position.getLatitude(), position.getLongitude());
			displayName = name;
		}
		return new String[] {name, displayName};
	}

	/** Forgets the last device position, so the next fix is taken afresh. */
	public void reset() {
		// Clears only the remembered position; entry 0 keeps its place.
		lastLocation = null;
	}

	public void setUpdatesEnabled(boolean enabled) {
		updatesEnabled = enabled;
	}

	/**
	 * The same as setUpdatesEnabled.
	 */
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
