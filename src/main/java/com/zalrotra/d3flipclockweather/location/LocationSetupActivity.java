/*
 * Runs the first-time location setup. If the "locationInitialized" preference is already true, it
 * finishes at once. Otherwise it shows a "searching" screen and starts a LocationUpdater. The user
 * can also type a place and search with LocationSearchTask, with results arriving through
 * searchListener and shown on the UI thread via showSearchResults. confirmLocation asks whether to
 * use a location. setCurrentLocation writes it into entry 0 of the saved locations, marks setup
 * done, requests weather, opens QuickPreferencesActivity and finishes with the app-widget result.
 * The views live in static fields that onCreate reassigns, and package-level helper listeners
 * reach this activity through its package-visible methods.
 */
package com.zalrotra.d3flipclockweather.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.LocationSearchListener;
import com.zalrotra.d3flipclockweather.QuickPreferencesActivity;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.weather.LocationSearchTask;
import com.zalrotra.geolocation.LocationUpdateListener;
import com.zalrotra.geolocation.LocationUpdater;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.NetworkUtils;

import java.util.ArrayList;

public class LocationSetupActivity extends Activity implements View.OnClickListener {

	static LinearLayout searchLayout;

	static TextView searchTitle;

	static LinearLayout enterLocationLayout;
	static LinearLayout locationResultLayout;

	static TextView locationText;
	static EditText findLocationEdit;

	static ImageView locationPin;

	static TextView locationTitle;

	static TextView retryText;

	private static Button findButton;

	/**
	 * Created once per process and reused by later instances. onPause stops it and onRestart
	 * starts it again.
	 */
	private static LocationUpdater updater = null;

	/**
	 * Read from the "launch_weather_forecast" extra in onCreate and passed on to
	 * QuickPreferencesActivity as "1" or "0".
	 */
	static boolean launchForecast = false;

	private static int requestCode = 0;

	Context context = null;

	// List of locations found
	static ArrayList foundLocations = null;

	public LocationUpdateListener locationListener = new SetupLocationListener(this);

	// asks the user whether the found location should be used
	void confirmLocation(Location location, String weatherCode, String displayName, String locationName) {
		// A single listener object handles both the Yes and No buttons.
		UseLocationClickListener listener = new UseLocationClickListener(this, location, weatherCode, displayName, locationName);
		try {
			new AlertDialog.Builder(this)
			.setTitle(context.getResources().getString(R.string.ls_found_location))
			.setMessage(String.format(context.getResources().getString(R.string.ls_do_you_want_to_use_location), displayName))
			.setPositiveButton(context.getResources().getString(R.string.ls_yes), listener)
			.setNegativeButton(context.getResources().getString(R.string.ls_no), listener).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setCurrentLocation(Location location, String weatherCode, String displayName, String locationName,
			double latitude, double longitude) {
		enterLocationLayout.setVisibility(View.GONE);
		try {
			// The backup store is created on demand with preference defaults: no GPS, 30 for the
			// minimum refresh time and 5 for the minimum refresh distance.
			if (AppSettings.locationBackupFiles == null) {
				AppSettings.locationBackupFiles = new LocationBackupFiles(context, null, AppSettings.prefs.getBoolean("useGps", false),
						AppSettings.prefs.getInt("locationMinRefreshTime", 30),
						AppSettings.prefs.getInt("locationMinRefreshDistance", 5));
			}
			LocationBackupFiles.myLocations.get(0).weatherCode = weatherCode;
			LocationBackupFiles.myLocations.get(0).displayName = displayName;
			AdHelper.log("------------------->>>>> 1. (setCurrentLocation) - Setting weatherCode ("
					+ weatherCode + ") - " + locationName);
			LocationBackupFiles.myLocations.get(0).locationName = locationName;
			// Coordinates are stored only when both are nonzero. For example, (0.0, 12.5) leaves
			// entry 0's previous latitude and longitude in place.
			if (latitude != 0.0 && longitude != 0.0) {
				LocationBackupFiles.myLocations.get(0).latitude = latitude;
				LocationBackupFiles.myLocations.get(0).longitude = longitude;
			}
			AppSettings.locationBackupFiles.setLocation(location);
			WeatherUtils.requestWeatherUpdate(this, false, null, 0);
			// Once this flag is set, later launches of this activity finish straight away in
			// onCreate.
			AppSettings.prefs.putBoolean("locationInitialized", true);
			Intent intent = new Intent(getBaseContext(), QuickPreferencesActivity.class);
			// NEW_TASK is set because the activity is started from the base context, not from this
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (launchForecast) {
				intent.putExtra("launch_weather_forecast", "1");
			} else {
				intent.putExtra("launch_weather_forecast", "0");
			}
			startActivity(intent);
			finishWithResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// called by the search listener to display the results on the UI thread
	void showSearchResults(LocationSearchResult result) {
		runOnUiThread(new SetupSearchResultsRunnable(this, result));
	}

	void showEnterLocationManually() {
		searchLayout.setVisibility(View.GONE);
		searchTitle.setVisibility(View.GONE);
		locationResultLayout.setVisibility(View.VISIBLE);
		locationTitle.setVisibility(View.GONE);
		locationPin.setVisibility(View.GONE);
		retryText.setVisibility(View.GONE);
		locationText.setVisibility(View.VISIBLE);
		locationText.setText(context.getResources().getString(R.string.lbr_enter_location_manually));
	}

	void hideKeyboard() {
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(findLocationEdit.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startLocationUpdates() {
		boolean isNetworkAvailable = (NetworkUtils.isNetworkAvailable(context));
		if (!isNetworkAvailable) {
			// Without a network, the updater still starts, with a 500 timeout instead of 60000 and
			// no settings prompt.
			updater.start(this, locationListener, false, 500, AppSettings.prefs.getBoolean("useGps", false));
		} else {
			// With a network but no enabled provider, no lookup starts. The user is offered the
			// location settings, and onRestart tries again on return.
			if (!NetworkUtils.isLocationProviderEnabled(this)) {
				new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.lbr_warning))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(context.getResources().getString(R.string.lbr_no_location_networks_enabled))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent gpsOptionsIntent = new Intent(  
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
						startActivity(gpsOptionsIntent);	
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			} else {
				updater.start(this, locationListener, false, 60000, AppSettings.prefs.getBoolean("useGps", false));
			}
		}
	}

	final void finishWithResult() {
        Bundle extras = getIntent().getExtras();
        // An app-widget launch carries extras, so the widget id is handed back with RESULT_OK. If
        // the id extra is absent, INVALID_APPWIDGET_ID is returned. Without any extras, the
        // RESULT_CANCELED set in onCreate stays.
        if (extras != null) {
            int id = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // Set the result
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            setResult(RESULT_OK, result);
        }
        finish();
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before the default back handling, so it is what the caller receives.
		finishWithResult();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtRetry:
			break;
		case R.id.btnFind:
			// The empty check uses trimmed text, so input of only spaces is rejected. The search
			// itself is given the untrimmed text.
			String loc = findLocationEdit.getText().toString().trim();
			if (loc.equals("")) {
				AdHelper.showMessage(this, context.getResources().getString(R.string.ls_please_enter_location));
				// Returning here skips the lookup restart below.
				return;
			}
			
            if (!NetworkUtils.isNetworkAvailable(LocationSetupActivity.this)) {
            	AdHelper.showMessage(this, getResources().getString(R.string.msg_no_internet_connecton_for_location));
            } else {
            	ProgressDialog progressDialog = null;
            	try {
    				progressDialog = ProgressDialog.show(LocationSetupActivity.this, 
    					getResources().getString(R.string.ls_searching_for_locations),
    					getResources().getString(R.string.ls_please_wait));
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
    			
    			EditText editSearch = findLocationEdit;
    			String location = editSearch.getText().toString();
    			LocationSearchTask searchTask = new LocationSearchTask(progressDialog, AppSettings.locationBackupFiles, location, searchListener);
    			searchTask.execute();
            }
			
			break;
		default:
			// Clicks from any other view return here and do not restart the lookup.
			return;
		}
		// both the retry link and a search restart the location lookup
		searchLayout.setVisibility(View.VISIBLE);
		searchTitle.setVisibility(View.VISIBLE);
		searchTitle.setText(context.getResources().getString(R.string.ls_searching));
		locationResultLayout.setVisibility(View.GONE);
		locationPin.setVisibility(View.VISIBLE);
		locationTitle.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.GONE);
		startLocationUpdates();
	}

	/**
	 *  Location search listener
	 */
	LocationSearchListener searchListener = new SetupSearchListener(this);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		
		// extract a parameter that indicates if the application must
		// launch a forecast view after browsing locations
		try {
			launchForecast = getIntent().getStringExtra("launch_weather_forecast").equals("1");
		} catch (Exception e) {
			e.printStackTrace();
			launchForecast = false;
		}

		if (updater == null) {
			updater = new LocationUpdater();
		}
		
		// Set first so that leaving before setup completes reports a cancel to the caller.
		setResult(RESULT_CANCELED);
		
		// check if location init is true
		try {	
			// Preferences are created here when missing, because this screen can run before
			// anything else has set them up.
			if (AppSettings.prefs == null) {
				AppSettings.prefs = new AppPreferences(this, "com.zalrotra.d3flipclockweather");
			}
			if (AppSettings.prefs.getBoolean("locationInitialized", false)) {
				AppSettings.prefs.getBoolean("widget_initialized", false);
				finishWithResult();
				return;
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.quick_setup);

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchTitle = (TextView) findViewById(R.id.searchTitle);
		enterLocationLayout = (LinearLayout) findViewById(R.id.enterLocationLayout);
		locationResultLayout = (LinearLayout) findViewById(R.id.locationResultLayout);
		locationText = (TextView) findViewById(R.id.location);
		findLocationEdit = (EditText) findViewById(R.id.editFindLocation);

		locationPin = (ImageView) findViewById(R.id.imgLocationPin);
		locationTitle = (TextView) findViewById(R.id.locationTitle);

		retryText = (TextView) findViewById(R.id.txtRetry);
		retryText.setOnClickListener(this);

		searchTitle.setText(context.getResources().getString(R.string.ls_searching));
		locationResultLayout.setVisibility(View.GONE);

		findButton = (Button) findViewById(R.id.btnFind);
		findButton.setOnClickListener(this);

		try {
			findLocationEdit.setOnFocusChangeListener(new FindLocationFocusListener(this));

			findLocationEdit.requestFocus();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// start a location listener.		
		startLocationUpdates();
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Build.VERSION.SDK is the API level as a string. Below level 5 there is no
        	// onBackPressed, so the result is set here instead.
        	if (Integer.parseInt(Build.VERSION.SDK) < 5) {
        		finishWithResult();
        	}
        }     
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onPause() {
		super.onPause();
		try {						
			updater.stop();	
			// While setup is unfinished, background location updates are turned off. If
			// locationBackupFiles is still null, the call throws and the catch logs it.
			if (!AppSettings.prefs.getBoolean("locationInitialized", false)) {
				AppSettings.locationBackupFiles.setUpdatesEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Setup stays open while the user is away (in the location settings, or with the screen
		// off); onRestart starts the lookup again.
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		startLocationUpdates();
	}

}
