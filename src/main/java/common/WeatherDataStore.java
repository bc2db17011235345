package common;

import android.content.Context;

import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;

/**
 * The stored weather of a saved location, with the unit systems it can be shown in.
 */
public final class WeatherDataStore {

	/** The unit systems a report can be shown in. */
	public final String[] data = {"imperial", "metric"};

	private WeatherDataStore() {
	}

	public static WeatherDataStore getInstance(int locationIndex, Context context) {
		LocationBackupFiles.tracker(context);
		return new WeatherDataStore();
	}

	/** The position of the value in the list, or -1. */
	public static int findIndex(String[] list, String value) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
