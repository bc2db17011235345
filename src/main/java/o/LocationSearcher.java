package o;

import android.app.ProgressDialog;
import android.content.Context;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationList;
import com.zalrotra.d3flipclockweather.weather.LocationSearchTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.WeatherUpdateCallback;

/**
 * The app's place search for a typed name, off the main thread; the listener gets the matches
 * (null when the search failed).
 */
public final class LocationSearcher {

	/**
	 * One shared thread, so searches run one at a time in the order asked.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public void search(Context context, String language, final ProgressDialog progressDialog, final String query,
			final WeatherUpdateCallback listener) {
		// The search gets the application context, not the screen.
		final Context app = context.getApplicationContext();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				LocationList matches;
				try {
					matches = new LocationList(LocationSearchTask.search(app, query));
				} catch (Exception e) {
					AdHelper.log("place search for '" + query + "' failed: " + e);
					matches = null;
				}
				// Called on the search thread, not the main thread. UI work must be posted.
				listener.onLocationResult(progressDialog, matches);
			}
		});
	}
}
