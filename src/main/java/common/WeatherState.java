package common;

import android.content.Context;

/**
 * The widget update state: the location shown, whether the last update was asked for by the user,
 * and the connection seen last.
 */
public final class WeatherState {

	private static final WeatherState INSTANCE = new WeatherState();

	public int locationIndex = 0;
	public boolean manual = false;
	public int wifiStatus = WifiStatusHelper.NONE;

	private WeatherState() {
	}

	public static WeatherState getInstance() {
		return INSTANCE;
	}

	public int getStoredWifiStatus(Context context) {
		// Read from the stored "wifi_status" setting, not from the wifiStatus field; NONE when
		// unset.
		return AppSettings.getInstance().getInt(context, WifiStatusHelper.NONE, "wifi_status");
	}
}
