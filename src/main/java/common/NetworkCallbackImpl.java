package common;

import android.net.ConnectivityManager;
import android.net.Network;

import com.zalrotra.d3flipclockweather.services.ConnectivityJobService;

/**
 * A network came up while the connectivity job runs: the widgets and the weather are refreshed.
 */
public final class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

	private final ConnectivityJobService service;

	public NetworkCallbackImpl(ConnectivityJobService service) {
		this.service = service;
	}

	@Override
	public void onAvailable(Network network) {
		// Called once for each network that becomes available, so several networks mean several
		// refreshes.
		ConnectivityJobService.refreshAll(service);
	}
}
