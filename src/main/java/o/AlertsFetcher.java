package o;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrotra.common.weather.alerts.AlertConditionsRegistry;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import common.AppSettings;
import common.WeatherAlert;

/**
 * Fetches a place's severe weather alerts from the weather server, keeping those whose condition
 * the user chose.
 */
public final class AlertsFetcher {

	/** Whether the alert fetching writes its steps to the log. */
	public static boolean loggingEnabled = false;

	/**
	 * @param config the weather server's base URL
	 * @return the chosen conditions' alerts, newest first; null when they cannot be fetched
	 */
	public List<WeatherAlert> getAlerts(Context context, Object config, WeatherLocation location) {
		// Locale.US keeps a decimal point in the coordinates whatever the device language. Four
		// places give e.g. lat=51.5074.
		String url = String.format(Locale.US, "%s/alerts?lat=%.4f&lon=%.4f", config, location.latitude, location.longitude);
		try {
			List<WeatherAlert> all = new Gson().fromJson(WeatherUtils.get(url), new TypeToken<List<WeatherAlert>>() {}.getType());
			List<WeatherAlert> chosen = new ArrayList<WeatherAlert>();
			for (WeatherAlert alert : all) {
				// A condition that is not a number throws here, and the whole fetch then returns
				// null rather than a partial list.
				int condition = Integer.parseInt(alert.condition);
				if (AppSettings.getInstance().getBoolean(context,
						AlertConditionsRegistry.getInstance().getPreferenceKey(condition), false)) {
					chosen.add(alert);
				}
			}
			if (loggingEnabled) {
				AdHelper.log("[alerts] " + chosen.size() + " of " + all.size() + " alerts chosen");
			}
			return chosen;
		} catch (Exception e) {
			AdHelper.log("[alerts] unable to fetch: " + e);
			return null;
		}
	}
}
