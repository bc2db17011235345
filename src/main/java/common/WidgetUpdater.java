package common;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.ClockService;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.Widget;
import com.zalrotra.d3flipclockweather.Widget_5x2;
import com.zalrotra.d3flipclockweather.a.AppHelper;
import com.zalrotra.d3flipclockweather.a.TemperatureFormatter;
import com.zalrotra.d3flipclockweather.b.CurrentConditions;
import com.zalrotra.d3flipclockweather.b.DailyForecast;
import com.zalrotra.d3flipclockweather.b.IconMapper;
import com.zalrotra.d3flipclockweather.b.WeatherReport;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.d3flipclockweather.skinning.themes.ThemeData;
import com.zalrotra.utilities.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's widget renderer: it draws each home-screen widget with the time and date in the
 * user's settings, the shown location's weather from the store, and the tap targets that
 * {@link ClockService} handles.
 */
public final class WidgetUpdater {

	public static final int SIZE_4X2 = 0;
	public static final int SIZE_5X2 = 1;

	/**
	 * Every tap action is this prefix plus a name from setTaps, for example this prefix followed
	 * by "HOURS_CLICKED".
	 */
	static final String ACTION_PREFIX = "com.zalrotra.d3flipclockweather.";

	private final Context context;

	/**
	 * Has no context of its own; updateWidgets passes the context to each call.
	 */
	public WidgetUpdater() {
		this.context = null;
	}

	public WidgetUpdater(Context context) {
		// Keeps the application context, so a renderer held for a long time does not hold a
		// screen.
		this.context = context.getApplicationContext();
	}

	/** Redraws every widget. */
	public void update() {
		updateWidgets(context, null);
	}

	/** Redraws every widget of both sizes, then runs done (may be null). */
	public static void updateWidgets(Context context, Runnable done) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Uses the renderer without a context; each call below passes the context.
		WidgetUpdater renderer = new WidgetUpdater();
		for (int id : manager.getAppWidgetIds(new ComponentName(context, Widget.class))) {
			// 4x2 widgets are drawn first, then 5x2. done runs on this thread only after both
			// loops.
			renderer.update(context, manager, id, SIZE_4X2);
		}
		for (int id : manager.getAppWidgetIds(new ComponentName(context, Widget_5x2.class))) {
			renderer.update(context, manager, id, SIZE_5X2);
		}
		if (done != null) {
			done.run();
		}
	}

	/**
	 * Whether background updates may run now: not while "update_only_on_wifi_available" is on and
	 * the device is not on Wi-Fi.
	 */
	public static boolean isUpdateAllowed(int type, Context context) {
		// Allowed when the setting is off (its default) or the device is on Wi-Fi now. When the
		// setting is on, mobile data and no connection both block updates.
		return !common.AppSettings.getInstance().getBoolean(context, "update_only_on_wifi_available", false)
				|| WifiStatusHelper.getWifiStatus(context) == WifiStatusHelper.WIFI;
	}

	/** Draws one widget; a wide (5x2) widget is drawn wide whatever size is asked. */
	public void update(Context context, AppWidgetManager manager, int widgetId, int widgetSize) {
		AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
		// The provider's class decides, so a 5x2 widget asked for as 4x2 is still drawn wide.
		// Missing info keeps the size that was asked for.
		if (info != null && info.provider != null && Widget_5x2.class.getName().equals(info.provider.getClassName())) {
			widgetSize = SIZE_5X2;
		}
		manager.updateAppWidget(widgetId, build(context, widgetSize));
	}

	static RemoteViews build(Context context, int size) {
		// Preferences and locations are created on first use, so a widget update after a cold
		// start still has them.
		if (AppSettings.prefs == null) {
			AppSettings.prefs = new AppPreferences(context, "com.zalrotra.d3flipclockweather");
		}
		AppPreferences prefs = AppSettings.prefs;
		if (AppSettings.locationBackupFiles == null) {
			// Built from the stored GPS setting and refresh minimums, with the defaults off, 30
			// and 5.
			AppSettings.locationBackupFiles = new LocationBackupFiles(context, null, prefs.getBoolean("useGps", false),
					prefs.getInt("locationMinRefreshTime", 30), prefs.getInt("locationMinRefreshDistance", 5));
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), size == SIZE_5X2 ? R.layout.widget_5x2 : R.layout.widget);
		drawClock(views, prefs);
		drawWeather(context, views, prefs, size);
		setTaps(context, views);
		return views;
	}

	private static void drawClock(RemoteViews views, AppPreferences prefs) {
		Date now = new Date();
		boolean hour24 = prefs.getBoolean("display24HourTime", false);
		ThemeData theme = AppSettings.themeData;
		boolean defaultColors = prefs.getBoolean("useDefaultTextColors", true);
		// Default colours take the theme's digit colour, or white without a theme. Otherwise
		// "timeColor" is used, white when unset.
		int digits = defaultColors ? (theme != null ? theme.digitsColor : Color.WHITE) : prefs.getInt("timeColor", Color.WHITE);
		int cards = theme != null ? theme.flipCardBgColor : Color.BLACK;
		// Digits and cards never share a colour. On a clash the cards turn white behind black
		// digits and black otherwise; white digits on white cards give black cards.
		if (cards == digits) {
			cards = digits == Color.BLACK ? Color.WHITE : Color.BLACK;
		}
		// 12-hour mode uses "h", so 9 am shows "9" with no leading zero; 24-hour mode shows "09".
		views.setTextViewText(R.id.txtHours, format(hour24 ? "HH" : "h", now));
		views.setTextViewText(R.id.txtMinutes, format("mm", now));
		for (int id : new int[] {R.id.txtHours, R.id.txtMinutes}) {
			views.setTextColor(id, digits);
			views.setInt(id, "setBackgroundColor", cards);
		}
		// Shown only in 12-hour mode and when "displayAmPm" allows it (on by default). The text is
		// set either way.
		boolean amPm = !hour24 && prefs.getBoolean("displayAmPm", true);
		views.setViewVisibility(R.id.txtAmPm, amPm ? View.VISIBLE : View.GONE);
		views.setTextViewText(R.id.txtAmPm, format("a", now));
		views.setTextColor(R.id.txtAmPm, color(prefs, defaultColors, "amPmColor"));

		boolean date = prefs.getBoolean("displayDateInfo", true);
		views.setViewVisibility(R.id.txtWeekday, date ? View.VISIBLE : View.GONE);
		views.setViewVisibility(R.id.txtDate, date ? View.VISIBLE : View.GONE);
		views.setTextViewText(R.id.txtWeekday, format("EEEE", now));
		String dateText;
		try {
			// The pattern is the user's. An invalid one throws IllegalArgumentException, and the
			// default "EEE, MMM d" is used instead.
			dateText = format(prefs.getString("widget_date_format", "EEE, MMM d"), now);
		} catch (IllegalArgumentException e) {
			dateText = format("EEE, MMM d", now);
		}
		if (prefs.getBoolean("displayWeekNumber", false)) {
			// The week of the year is appended in brackets, numbered by the default locale's
			// rules.
			dateText += " (" + format("w", now) + ")";
		}
		views.setTextViewText(R.id.txtDate, dateText);
		views.setTextColor(R.id.txtWeekday, color(prefs, defaultColors, "dateColor"));
		views.setTextColor(R.id.txtDate, color(prefs, defaultColors, "dateColor"));

		boolean battery = prefs.getBoolean("displayBatteryLevel", false);
		views.setViewVisibility(R.id.txtBattery, battery ? View.VISIBLE : View.GONE);
		// Shows the last stored level, so 57 gives "57%". The text is set even while hidden.
		views.setTextViewText(R.id.txtBattery, AppSettings.batteryLevel + "%");
		views.setTextColor(R.id.txtBattery, color(prefs, defaultColors, "batteryColor"));
	}

	private static void drawWeather(Context context, RemoteViews views, AppPreferences prefs, int size) {
		// Hiding also hides the 5x2 forecast panel, and nothing else is drawn then.
		boolean hide = prefs.getBoolean("hideWeather", false);
		views.setViewVisibility(R.id.weatherPanel, hide ? View.GONE : View.VISIBLE);
		if (size == SIZE_5X2) {
			views.setViewVisibility(R.id.forecastPanel, hide ? View.GONE : View.VISIBLE);
		}
		if (hide) {
			return;
		}
		boolean defaultColors = prefs.getBoolean("useDefaultTextColors", true);
		// A stored index past the end of the list falls back to 0, the own location.
		int index = AppSettings.locationIndex < LocationBackupFiles.myLocations.size() ? AppSettings.locationIndex : 0;
		WeatherLocation location = LocationBackupFiles.myLocations.get(index);
		WeatherReport report = location.weather;
		views.setTextViewText(R.id.txtLocation, location.locationName);
		views.setTextColor(R.id.txtLocation, color(prefs, defaultColors, "locationColor"));
		CurrentConditions now = report == null ? null : report.getCurrentConditions();
		// With no current conditions yet, every text gets a placeholder and the wi_na_01 icon is
		// shown. The 5x2 forecast cells are left as they were.
		if (now == null) {
			views.setTextViewText(R.id.txtTemperature, "--");
			views.setTextViewText(R.id.txtCondition, context.getString(R.string.msg_no_weather_data_yet));
			views.setTextViewText(R.id.txtHiLo, "");
			views.setTextViewText(R.id.txtLastUpdate, "");
			views.setImageViewResource(R.id.imgWeather, R.drawable.wi_na_01);
			return;
		}
		DailyForecast today = report.getTodayForecast();
		// A null or blank current code falls back to today's forecast code for the icon.
		String code = now.getConditionCode() == null || now.getConditionCode().trim().isEmpty()
				? today.getConditionCode() : now.getConditionCode();
		views.setImageViewResource(R.id.imgWeather, IconMapper.getIcon(code, location.latitude, location.longitude,
				location.timezone, true));
		views.setTextViewText(R.id.txtTemperature, TemperatureFormatter.format(now.getTemperature()) + "°");
		views.setTextColor(R.id.txtTemperature, color(prefs, defaultColors, "temperatureColor"));
		views.setTextViewText(R.id.txtCondition, now.getConditionText());
		views.setTextColor(R.id.txtCondition, color(prefs, defaultColors, "weatherConditionColor"));
		// The high/low line needs both the setting (on by default) and a high for today.
		boolean hiLo = prefs.getBoolean("display_hilo_panel", true) && today.getHigh() != null;
		views.setViewVisibility(R.id.txtHiLo, hiLo ? View.VISIBLE : View.GONE);
		if (hiLo) {
			views.setTextViewText(R.id.txtHiLo, TemperatureFormatter.format(today.getHigh()) + "°/"
					+ TemperatureFormatter.format(today.getLow()) + "°");
			views.setTextColor(R.id.txtHiLo, color(prefs, defaultColors, "hiColor"));
		}
		boolean lastUpdate = prefs.getBoolean("displayWeatherUpdateTimeOnWidget", false);
		views.setViewVisibility(R.id.txtLastUpdate, lastUpdate ? View.VISIBLE : View.GONE);
		// Text and colour are set even while the line is hidden.
		views.setTextViewText(R.id.txtLastUpdate, AppHelper.formatLastUpdate(context, report.getLastUpdate()));
		views.setTextColor(R.id.txtLastUpdate, color(prefs, defaultColors, "lastUpdateColor"));
		if (size == SIZE_5X2) {
			// Cells 0 to 2 show forecasts 1 to 3.
			int[][] ids = {{R.id.wDay0, R.id.wIcon0, R.id.wHiLo0}, {R.id.wDay1, R.id.wIcon1, R.id.wHiLo1},
					{R.id.wDay2, R.id.wIcon2, R.id.wHiLo2}};
			for (int i = 0; i < ids.length; i++) {
				DailyForecast day = report.getForecast(i + 1);
				// A day without a name counts as missing: its texts are blank and its icon is
				// transparent.
				boolean has = day.getDayName() != null;
				views.setTextViewText(ids[i][0], has ? day.getDayName().toUpperCase(Locale.getDefault()) : "");
				views.setImageViewResource(ids[i][1], has ? IconMapper.getIcon(day.getConditionCode(), location.latitude,
						location.longitude, location.timezone, false) : R.drawable.trans);
				views.setTextViewText(ids[i][2], has ? TemperatureFormatter.format(day.getHigh()) + "°/"
						+ TemperatureFormatter.format(day.getLow()) + "°" : "");
			}
		}
	}

	private static void setTaps(Context context, RemoteViews views) {
		tap(context, views, R.id.txtHours, "HOURS_CLICKED");
		tap(context, views, R.id.txtMinutes, "MINUTES_CLICKED");
		tap(context, views, R.id.txtAmPm, "AMPM_CLICKED");
		tap(context, views, R.id.txtWeekday, "WEEKDAY_CLICKED");
		tap(context, views, R.id.txtDate, "MONTH_CLICKED");
		tap(context, views, R.id.txtLocation, "LOCATION_CLICKED");
		tap(context, views, R.id.txtTemperature, "TEMPERATURE_CLICKED");
		tap(context, views, R.id.imgWeather, "WEATHER_FORECAST");
		tap(context, views, R.id.imgNextLocation, "LOCATION_CHANGE_HOTSPOT_CLICKED");
		tap(context, views, R.id.imgSettings, "SETTINGS_HOTSPOT_CLICKED");
	}

	private static void tap(Context context, RemoteViews views, int viewId, String action) {
		Intent intent = new Intent(context, ClockService.class).setAction(ACTION_PREFIX + action);
		// The action's hash is the request code, giving each tap its own PendingIntent.
		// FLAG_IMMUTABLE is required from API 31.
		views.setOnClickPendingIntent(viewId, PendingIntent.getService(context, action.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	private static int color(AppPreferences prefs, boolean defaultColors, String key) {
		// Default colours mean white for every text here, not the theme's colour. Custom colours
		// fall back to white when unset.
		return defaultColors ? Color.WHITE : prefs.getInt(key, Color.WHITE);
	}

	private static String format(String pattern, Date date) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe and the pattern
		// differs per call.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
