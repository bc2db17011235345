package common;

import android.content.BroadcastReceiver;

import com.zalrotra.d3flipclockweather.b.WeatherCallback;
import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * After a weather update asked for when the user came back: the result is logged; the widgets are
 * redrawn by the update itself.
 */
public final class UserPresentCallback implements WeatherCallback {

	private final BroadcastReceiver receiver;

	public UserPresentCallback(BroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onWeatherUpdated(int index, boolean success) {
		// Logging only; the redraw is left to the weather update itself, whatever the index.
		AdHelper.log("[upr] weather " + (success ? "updated" : "not updated"));
	}
}
