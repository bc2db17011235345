package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3flipclockweather.services.ConnectivityJobService;

/**
 * The connection changed (before Android 8): the widgets and the weather are refreshed.
 */
public final class ConnectivityReceiverImpl extends BroadcastReceiver {

	private final ConnectivityJobService service;

	public ConnectivityReceiverImpl(ConnectivityJobService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A change to no connection refreshes nothing; only a connection that is up triggers a
		// refresh.
		if (WifiStatusHelper.getWifiStatus(context) != WifiStatusHelper.NONE) {
			ConnectivityJobService.refreshAll(service);
		}
	}
}
