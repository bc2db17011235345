package common;

import android.content.Context;

import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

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

	/** The weather provider that serves the place: the user's choice. */
	public static int getWeatherServer(Context context, int preference, WeatherLocation location) {
		return preference;
	}

	/**
	 * The position is WeatherData's condition id, from 1 "clear" to 7 "snow". An empty code
	 * matches 0, no condition.
	 */
	static final String[] CONDITIONS = {"", "clear", "partly-cloudy", "cloudy", "fog", "rain", "thunderstorm", "snow"};
	/**
	 * Compass points in 45-degree steps from N, so position times 45 gives degrees: "SW" at 5
	 * gives 225.
	 */
	static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

	/** The current weather of the saved location, for the live wallpaper; null without a report. */
	public static WeatherData getCurrentWeather(int locationIndex, Context context) {
		LocationBackupFiles.tracker(context);
		WeatherLocation location = LocationBackupFiles.myLocations.get(locationIndex);
		if (location == null || location.weather == null || location.weather.getCurrentConditions() == null) {
			return null;
		}
		com.zalrotra.d3flipclockweather.b.CurrentConditions now = location.weather.getCurrentConditions();
		WeatherData data = new WeatherData();
		// A null code is treated as empty, which finds index 0, no condition.
		String code = now.getConditionCode() == null ? "" : now.getConditionCode();
		// Showers count as rain and sleet as snow. Unknown codes give -1, which is raised to 0.
		data.conditionId = Math.max(0, findIndex(CONDITIONS, code.equals("showers") ? "rain" : code.equals("sleet") ? "snow" : code));
		// The last word is the speed and the first is the direction: "NE 12" gives speed 12 and
		// direction 45. A single word gives direction 0.
		String[] wind = now.getWind() == null ? new String[0] : now.getWind().trim().split("\\s+");
		if (wind.length > 0) {
			data.windSpeed = wind[wind.length - 1];
			data.windDirection = String.valueOf(Math.max(0, findIndex(DIRECTIONS, wind.length > 1 ? wind[0] : "N")) * 45);
		}
		return data;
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
