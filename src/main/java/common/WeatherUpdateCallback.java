package common;

import android.app.ProgressDialog;
import android.content.Context;

import com.zalrotra.d3flipclockweather.b.WeatherCallback;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationList;

/**
 * Told of the end of the app's background work: a weather update, or a place search with its
 * matches. As a weather callback it hands the engine's result to notifyWeatherUpdate.
 */
public class WeatherUpdateCallback implements WeatherCallback {

	/**
	 * Empty by default, so a subclass overrides only the calls it uses.
	 */
	public void notifyWeatherUpdate(Context context, int index, boolean success) {
	}

	public void onLocationResult(ProgressDialog progressDialog, LocationList locations) {
	}

	@Override
	public void onWeatherUpdated(int index, boolean success) {
		// The engine's callback carries no context, so AdHelper's is passed on.
		notifyWeatherUpdate(AdHelper.getContext(), index, success);
	}
}
