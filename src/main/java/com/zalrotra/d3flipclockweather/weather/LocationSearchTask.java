package com.zalrotra.d3flipclockweather.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrotra.d3flipclockweather.LocationSearchListener;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.LocationSearchResult;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Searches the weather server's places for a typed name off the main thread; then the progress
 * dialog closes and the listener gets the matches.
 */
public class LocationSearchTask {

	/**
	 * One thread, so searches run one at a time, in the order they were started.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static final Gson GSON = new Gson();

	private final ProgressDialog progressDialog;
	private final Context context;
	private final String query;
	private final LocationSearchListener listener;

	public LocationSearchTask(ProgressDialog progressDialog, LocationBackupFiles store, String query,
			LocationSearchListener listener) {
		this.progressDialog = progressDialog;
		// Without a store the dialog supplies the context, so the dialog must not be null then.
		this.context = store != null ? store.getContext() : progressDialog.getContext().getApplicationContext();
		this.query = query;
		this.listener = listener;
	}

	public void execute() {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				LocationSearchResult result;
				try {
					result = new LocationSearchResult(query, search(context, query), false);
				} catch (Exception e) {
					AdHelper.log("location search for '" + query + "' failed: " + e);
					// A failure still produces a result, with no places and the error flag set, so
					// the listener is always called.
					result = new LocationSearchResult(query, null, true);
				}
				final LocationSearchResult found = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						// A failed dismissal is only printed, so the listener is still told.
						try {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						listener.onSearchFinished(found);
					}
				});
			}
		});
	}

	/** The places whose name matches the query, as locations to save (no report yet). */
	public static List<WeatherLocation> search(Context context, String query) throws IOException {
		// The query is trimmed, then encoded: " New York " is sent as "New+York".
		String url = WeatherUtils.getServerUrl(context) + "/places?q=" + URLEncoder.encode(query.trim(), "UTF-8");
		List<Place> places = GSON.fromJson(WeatherUtils.get(url), new TypeToken<List<Place>>() {}.getType());
		List<WeatherLocation> result = new ArrayList<WeatherLocation>();
		// An empty or "null" answer parses to null and counts as a failure, not as zero matches.
		if (places == null) {
			throw new IOException("no places in the answer");
		}
		for (Place p : places) {
			// For example "Paris", "Ile-de-France", "FR" shows as "Paris, Ile-de-France, FR"; with
			// an empty region it shows as "Paris, FR".
			String display = p.region == null || p.region.isEmpty() ? p.name : p.name + ", " + p.region;
			if (p.country != null && !p.country.isEmpty()) {
				display += ", " + p.country;
			}
			result.add(new WeatherLocation(p.name, p.id, p.region, display, p.lat, p.lon, p.timezone));
		}
		return result;
	}

	/**
	 * Gson fills the fields from JSON keys of the same names; a missing lat or lon stays 0.
	 */
	static final class Place {
		String id;
		String name;
		String region;
		String country;
		double lat;
		double lon;
		String timezone;
	}
}
