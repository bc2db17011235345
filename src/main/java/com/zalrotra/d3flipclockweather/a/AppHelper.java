package com.zalrotra.d3flipclockweather.a;

import android.content.Context;
import android.text.format.DateUtils;

import com.zalrotra.d3flipclockweather.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times and versions as the screens show them.
 */
public final class AppHelper {

	private AppHelper() {
	}

	public static String formatTime(Date date, TimeZone zone, String format) {
		// A new formatter is made on each call since SimpleDateFormat is not thread-safe. Day and
		// month names follow the device language.
		SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
		f.setTimeZone(zone);
		return f.format(date);
	}

	/** A blank zone is the device's. */
	public static String formatTimeInZone(Date date, String zone, String format) {
		// Null, "" or spaces mean the device zone. An unknown id gives GMT, as
		// TimeZone.getTimeZone does.
		return formatTime(date, zone == null || zone.trim().isEmpty() ? TimeZone.getDefault()
				: TimeZone.getTimeZone(zone), format);
	}

	/** "Updated ..." with the date and time of the report, or "" before the first update. */
	public static String formatLastUpdate(Context context, long millis) {
		// Zero or a negative time means no update yet.
		if (millis <= 0) {
			return "";
		}
		String when = DateUtils.formatDateTime(context, millis,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
		return String.format(context.getResources().getString(R.string.last_update), when);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure to read the version gives "".
			return "";
		}
	}
}
