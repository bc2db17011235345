package common;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.zalrotra.d3flipclockweather.Widget;
import com.zalrotra.d3flipclockweather.Widget_5x2;
import com.zalrotra.d3flipclockweather.b.WeatherCallback;
import com.zalrotra.d3flipclockweather.b.WeatherReport;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.services.UpdateService;

/**
 * Brings the widgets up to date: asks the update service to redraw them, and fetches the weather
 * first when it is due.
 */
public final class UpdateHelper {

	/**
	 * JobIntentService needs this same id for all work sent to UpdateService.
	 */
	static final int JOB_ID = 7010;

	private UpdateHelper() {
	}

	/** Loads what the update service draws from: the settings and the saved locations. */
	public static void prepare(Context context) {
		LocationBackupFiles.tracker(context);
	}

	/** Asks the update service to redraw every widget. */
	public static void requestUpdate(Context context, String reason) {
		AdHelper.log("[upd] widget update: " + reason);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] small = manager.getAppWidgetIds(new ComponentName(context, Widget.class));
		int[] wide = manager.getAppWidgetIds(new ComponentName(context, Widget_5x2.class));
		// Both sizes go into one list, 4x2 first, so one job redraws every widget. For example, 2
		// small and 1 wide widget give 3 ids.
		int[] ids = new int[small.length + wide.length];
		System.arraycopy(small, 0, ids, 0, small.length);
		System.arraycopy(wide, 0, ids, small.length, wide.length);
		JobIntentService.enqueueWork(context, UpdateService.class, JOB_ID,
				new Intent(context, UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
	}

	/** Fetches the weather when it is due (the callback may be null), and redraws the widgets. */
	public static void scheduleUpdate(Context context, WeatherCallback callback, String reason) {
		// The fetch is asked for first. The redraw is requested either way, also when no fetch is
		// due.
		if (isWeatherDue(context)) {
			WeatherUtils.requestWeatherUpdate(context, false, callback, -1);
		}
		requestUpdate(context, reason);
	}

	/** Forgets the state of the last update cycle: the connection is read afresh. */
	public static void resetState(Context context) {
		WeatherState state = WeatherState.getInstance();
		state.manual = false;
		state.wifiStatus = WifiStatusHelper.getWifiStatus(context);
	}

	/** The update cycle is over: the widgets show the latest state. */
	public static void finishUpdate(Context context) {
		WidgetUpdater.updateWidgets(context, null);
	}

	/** The own location has no report, or one older than the "refreshPeriod" setting. */
	static boolean isWeatherDue(Context context) {
		// Loads the saved locations before the first one, the own location, is read.
		LocationBackupFiles.tracker(context);
		WeatherReport report = LocationBackupFiles.myLocations.get(0).weather;
		int period;
		try {
			// The setting is stored as text, in minutes. A missing or unparsable value means 120;
			// "60" gives 3,600,000 ms.
			period = Integer.parseInt(AppSettings.getInstance().getString(context, "refreshPeriod", "120"));
		} catch (NumberFormatException e) {
			period = 120;
		}
		// The long literal keeps the product from overflowing int for large periods.
		return report == null || System.currentTimeMillis() - report.getLastUpdate() > period * 60000L;
	}
}
