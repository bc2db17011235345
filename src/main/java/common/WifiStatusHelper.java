package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of connection the device has.
 */
public final class WifiStatusHelper {

	public static final int NONE = -1;
	public static final int MOBILE = 0;
	public static final int WIFI = 1;

	private WifiStatusHelper() {
	}

	public static int getWifiStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as none.
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		// Every connected type other than Wi-Fi, Ethernet included, counts as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}
}
