package com.zalrotra.d3flipclockweather.b;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.WeatherUpdateNotifier;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackup;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.NetworkUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrotra.d3flipclockweather.receivers.LiveWallpaperBroadcastReceiver;

import common.WidgetUpdater;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the weather of the saved locations from the weather server, and formats what the
 * screens show of a report.
 */
public final class WeatherUtils {

	public static final String RELOAD_LOCATIONS = "com.zalrotra.d3flipclockweather.RELOAD_LOCATIONS";

	/**
	 * Requests made here run one after another on a single thread, so their saves of the store
	 * don't overlap.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static final Gson GSON = new Gson();
	private static final int TIMEOUT_MS = 15000;

	private WeatherUtils() {
	}

	// ---------------------------------------------------------------------------------------
	// weather requests
	// ---------------------------------------------------------------------------------------

	/**
	 * Fetches the weather of one saved location (index &gt;= 0) or of all of them (-1) off the main
	 * thread, stores the reports with the locations, tells open screens to reload and then the
	 * callback. Without a network nothing is requested and the callback hears of the failure.
	 */
	public static void requestWeatherUpdate(Context context, final boolean notify,
			final WeatherCallback callback, final int index) {
		// The queued task keeps only the application context, so a closed screen is not held.
		final Context app = context.getApplicationContext();
		// On this path the callback runs on the caller's thread and gets the index as given, -1
		// included.
		if (!NetworkUtils.isNetworkAvailable(app)) {
			if (callback != null) {
				callback.onWeatherUpdated(index, false);
			}
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean success = updateLocations(app, index);
				if (success && notify) {
					new WeatherUpdateNotifier().notifyWeatherUpdate(app, index, true);
				}
				if (callback != null) {
					// A request for all locations reports AppSettings.locationIndex as it is when
					// the request ends.
					callback.onWeatherUpdated(index < 0 ? AppSettings.locationIndex : index, success);
				}
			}
		});
	}

	/** Runs the request on the calling thread; true when every asked location got its report. */
	static boolean updateLocations(Context context, int index) {
		// Loads the store only while the list is still blank, so reports already fetched into it
		// are kept.
		LocationBackupFiles.loadSavedPlaces(context);
		List<WeatherLocation> list = LocationBackupFiles.myLocations;
		int first = index < 0 ? 0 : index;
		// With -1 and an empty list, last is -1 and first > last, so success starts false and the
		// loop does not run.
		int last = index < 0 ? list.size() - 1 : index;
		String server = getServerUrl(context);
		// A single index beyond the list makes success false from the start.
		boolean success = first <= last && last < list.size();
		boolean updated = false;
		for (int i = first; i <= last && i < list.size(); i++) {
			WeatherLocation loc = list.get(i);
			if (loc == null || loc.locationName == null || loc.locationName.trim().isEmpty()) {
				// the unset own-location slot has nothing to ask for
				success &= index < 0;
				continue;
			}
			try {
				// A location's report is replaced only once the new one has arrived; a failure
				// keeps the old one.
				loc.weather = fetchReport(server, loc);
				updated = true;
			} catch (Exception e) {
				AdHelper.log("weather update of location " + i + " failed: " + e);
				success = false;
			}
		}
		// The save and the broadcasts happen once, and only when at least one report came in; when
		// everything fails, the store and the screens stay as they were.
		if (updated) {
			LocationBackup.save(context, list, "WeatherUtils");
			WidgetUpdater.updateWidgets(context, null);
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LiveWallpaperBroadcastReceiver.getUpdateAction(context)));
			context.sendBroadcast(new Intent(RELOAD_LOCATIONS).setPackage(context.getPackageName()));
		}
		// True needs no failure and at least one report, so a list of only empty slots gives
		// false.
		return success && updated;
	}

	/** The weather server's base URL: the "weatherServerUrl" setting, else the app's default. */
	public static String getServerUrl(Context context) {
		String url = new AppPreferences(context, "com.zalrotra.d3flipclockweather")
				.getString("weatherServerUrl", context.getString(R.string.weather_server_url));
		// One trailing slash is cut so that the paths added later start with a single slash.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/** Asks the server for the weather at the location's coordinates. */
	static WeatherReport fetchReport(String server, WeatherLocation loc) throws IOException {
		// Locale.US keeps a decimal point in the query whatever the device language; 48.13743 is
		// sent as 48.1374.
		String url = String.format(Locale.US, "%s/weather?lat=%.4f&lon=%.4f", server,
				loc.latitude, loc.longitude);
		Answer answer = GSON.fromJson(get(url), Answer.class);
		// An answer missing either part is a failure, so the location keeps its previous report.
		if (answer == null || answer.current == null || answer.daily == null) {
			throw new IOException("no weather in the answer");
		}
		// The report's time is when it arrived, in milliseconds since the epoch.
		return answer.toReport(System.currentTimeMillis());
	}

	/** The body of a GET request; an IOException for any answer other than 200. */
	public static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try {
			// Any status but 200 is thrown as an IOException before the body is read.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			StringBuilder body = new StringBuilder();
			try (InputStream in = connection.getInputStream();
					Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				char[] buffer = new char[4096];
				int n;
				// read blocks until it has characters and returns -1 at the end, so the loop stops
				// only at the end of the body.
				while ((n = reader.read(buffer)) > 0) {
					body.append(buffer, 0, n);
				}
			}
			return body.toString();
		} finally {
			// The connection is released on failures too.
			connection.disconnect();
		}
	}

	/** The weather server's answer. */
	static final class Answer {
		Current current;
		List<Day> daily;

		WeatherReport toReport(long time) {
			// The wind is kept as "direction speed" with the speed rounded: "NW" and 14.6 give "NW
			// 15", and no direction gives "15". formatWind reads this form back.
			CurrentConditions now = new CurrentConditions(current.code, current.text,
					Math.round(current.temperature), String.valueOf(current.humidity),
					(current.windDirection == null ? "" : current.windDirection + " ") + Math.round(current.windSpeed));
			List<DailyForecast> days = new ArrayList<DailyForecast>();
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Day names follow the device language, while the server's dates are parsed with
			// Locale.US.
			SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
			for (Day d : daily) {
				String name;
				try {
					// A missing or unparsable date gives a null day name, which readers take for a
					// day without data.
					name = weekday.format(iso.parse(d.date));
				} catch (Exception e) {
					name = null;
				}
				days.add(new DailyForecast(name, d.code, d.text, Math.round(d.high), Math.round(d.low)));
			}
			return new WeatherReport(now, days, time);
		}
	}

	/**
	 * Numbers left out of the answer read as 0 and texts as null; only a missing current or daily
	 * part fails the request.
	 */
	static final class Current {
		String code;
		String text;
		float temperature;
		int humidity;
		@SerializedName("wind_speed") float windSpeed;
		@SerializedName("wind_direction") String windDirection;
	}

	static final class Day {
		String date;
		String code;
		String text;
		float high;
		float low;
	}

	// ---------------------------------------------------------------------------------------
	// formatting
	// ---------------------------------------------------------------------------------------

	/** "NW 15" (km/h) as "NW 15 km/h", or in mph when metric is off. */
	public static String formatWind(String wind, boolean metric) {
		String[] parts = wind.trim().split("\\s+");
		// The speed must be the last word and a whole number, or parseInt throws; an empty text
		// throws as well.
		int speed = Integer.parseInt(parts[parts.length - 1]);
		String direction = parts.length > 1 ? parts[0] + " " : "";
		if (metric) {
			return direction + speed + " km/h";
		}
		// km/h to mph: 15 / 1.609344 = 9.3, shown as 9.
		return direction + Math.round(speed / 1.609344) + " mph";
	}

	/** Wind text as shown when it could not be formatted. */
	public static String formatWindText(String wind) {
		return wind == null || wind.trim().isEmpty() ? "--" : wind.trim();
	}

	/** The number in a humidity text ("65 %" gives "65"), or "--". */
	public static String formatHumidity(String humidity) {
		String digits = humidity == null ? "" : humidity.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? "--" : digits;
	}

	public static String getTimeZoneName(String timezone) {
		// Always the standard-time name, even while daylight saving time is in force.
		return zone(timezone).getDisplayName(false, TimeZone.SHORT);
	}

	/** A blank zone is the device's. */
	static TimeZone zone(String timezone) {
		// An unknown zone ID gives GMT, as TimeZone.getTimeZone does.
		return timezone == null || timezone.trim().isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
	}

	/** Between today's sunset and sunrise at the place. Polar night counts as night. */
	public static boolean isNight(double latitude, double longitude, String timezone) {
		Calendar now = Calendar.getInstance(zone(timezone));
		double[] sun = sunTimes(latitude, longitude, now);
		if (sun == null) {
			return sunAlwaysDown(latitude, now);
		}
		// Hours as a fraction, on the same scale as the sun times: 18:45 is 18.75.
		double hour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0;
		return hour < sun[0] || hour > sun[1];
	}

	public static String getSunrise(Double latitude, Double longitude, String timezone, String format) {
		return sunTime(latitude, longitude, timezone, format, 0);
	}

	public static String getSunset(Double latitude, Double longitude, String timezone, String format) {
		return sunTime(latitude, longitude, timezone, format, 1);
	}

	private static String sunTime(Double latitude, Double longitude, String timezone, String format, int which) {
		TimeZone tz = zone(timezone);
		Calendar day = Calendar.getInstance(tz);
		double[] sun = sunTimes(latitude, longitude, day);
		if (sun == null) {
			return "--";
		}
		// Hours to minutes after midnight: 6.5 gives 390, which is 06:30.
		int minutes = (int) Math.round(sun[which] * 60);
		// Counted from today's local midnight; milliseconds are left as they were, and the format
		// does not show them.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.add(Calendar.MINUTE, minutes);
		SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
		f.setTimeZone(tz);
		return f.format(day.getTime());
	}

	/**
	 * Sunrise and sunset of the calendar's day, in hours of the calendar's time zone, or null when
	 * the sun does not rise or set that day (the usual almanac method, zenith 90°50').
	 */
	static double[] sunTimes(double latitude, double longitude, Calendar day) {
		// The zone's offset at this moment in hours, daylight time included.
		double offset = day.getTimeZone().getOffset(day.getTimeInMillis()) / 3600000.0;
		double[] result = new double[2];
		for (int i = 0; i < 2; i++) {
			boolean rising = i == 0;
			double lngHour = longitude / 15;
			// An approximate time in days, taking rising at 6 and setting at 18 local solar time.
			double t = day.get(Calendar.DAY_OF_YEAR) + ((rising ? 6 : 18) - lngHour) / 24;
			double m = 0.9856 * t - 3.289;
			double l = norm(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360);
			double ra = norm(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))), 360);
			ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
			double sinDec = 0.39782 * sin(l);
			double cosDec = Math.cos(Math.asin(sinDec));
			double cosH = (Math.cos(Math.toRadians(90.833)) - sinDec * sin(latitude)) / (cosDec * Math.cos(Math.toRadians(latitude)));
			// Outside -1..1 the sun stays above or below the horizon all day.
			if (cosH > 1 || cosH < -1) {
				return null;
			}
			double h = rising ? 360 - Math.toDegrees(Math.acos(cosH)) : Math.toDegrees(Math.acos(cosH));
			double local = h / 15 + ra - 0.06571 * t - 6.622;
			// Back from universal to local hours, wrapped into 0..24.
			result[i] = norm(local - lngHour + offset, 24);
		}
		return result;
	}

	private static boolean sunAlwaysDown(double latitude, Calendar day) {
		int month = day.get(Calendar.MONTH);
		// Sun times are missing only near the poles. North of the equator the sun counts as down
		// from September to March; south of it, from April to August.
		boolean northernWinter = month <= Calendar.MARCH || month >= Calendar.SEPTEMBER;
		return latitude > 0 == northernWinter;
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double norm(double value, double range) {
		// Wraps negatives as well: norm(-30, 360) is 330.
		return ((value % range) + range) % range;
	}

	/** A current temperature below the day's low is shown as the low. */
	public static int adjustTemperature(int temperature, int high, int low) {
		// Only the low bounds the value: 3 with a low of 5 gives 5.
		return temperature < low ? low : temperature;
	}

	/** The day's high is at least the current temperature. */
	public static int adjustHigh(int temperature, int high) {
		// 20 with a high of 18 gives 20.
		return temperature > high ? temperature : high;
	}
}
