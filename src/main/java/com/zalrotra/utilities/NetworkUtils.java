package com.zalrotra.utilities;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device can reach the network, and whether it can find its position.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one still connecting, counts as offline.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasConnection(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkEnabled(Context context) {
		return isNetworkAvailable(context);
	}

	/** A network or GPS location provider is switched on. */
	public static boolean isLocationProviderEnabled(Activity activity) {
		try {
			LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			// Either provider being on is enough.
			return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					|| lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}
}
