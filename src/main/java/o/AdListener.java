package o;

import android.app.ProgressDialog;
import android.content.Context;

import com.zalrotra.d3flipclockweather.location.LocationList;

/**
 * Told of the end of the app's background work: a weather update, or a place search with its
 * matches.
 */
public class AdListener {

	public void notifyWeatherUpdate(Context context, int index, boolean success) {
	}

	public void onLocationResult(ProgressDialog progressDialog, LocationList locations) {
	}
}
