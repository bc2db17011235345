/*
 * Lets the user pick a weather location by typing a place name and either adds it to the saved
 * list or replaces the first saved entry. The Search button starts a LocationSearchTask with a
 * progress dialog, and the task reports back through searchListener, which calls showSearchResults
 * to update the screen on the UI thread. The OK button reads the static pendingLocation, so a
 * location must be chosen before OK is pressed. After OK, the list is saved, a weather update is
 * requested, the registered listener is notified and the activity finishes.
 */
package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackup;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.LocationSearchResult;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.d3flipclockweather.weather.LocationSearchTask;
import com.zalrotra.utilities.NetworkUtils;
import com.google.ads.AdView;

import java.util.ArrayList;

public class SelectLocationActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the "p_add_to_ml" extra in onCreate. Because it is static, a launch without that
	 * extra keeps the value from the previous launch: getStringExtra returns null, equals throws,
	 * and the catch skips the assignment.
	 */
	private static boolean addToMyLocations = false;

	/**
	 * The location OK acts on. Both OK branches dereference it, so it must be non-null by then.
	 */
	static WeatherLocation pendingLocation = null;

	static ArrayList cachedLocations = null;
	
	static Context appContext;
	
	private ProgressDialog progressDialog = null;
		
	/**
	 * True hides the OK button, false shows it.
	 */
	final void setOkButtonHidden(boolean hidden) {
		findViewById(R.id.btnSearch);
		Button b = (Button) findViewById(R.id.btnOk);
		if (hidden) {
			if (b != null) {
				b.setVisibility(View.GONE);
			}
		} else {
			if (b != null) {
				b.setVisibility(View.VISIBLE);
			}
		}
	}

	// called by the search listener to display the results on the UI thread
	void showSearchResults(LocationSearchResult result) {
		runOnUiThread(new SelectLocationResultsRunnable(this, result));
	}

	/**
	 * Uses the search field's window token, so R.id.editLocation must exist in the layout or this
	 * throws.
	 */
	void hideKeyboard() {
		EditText editSearch = (EditText) findViewById(R.id.editLocation);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			
            // Without a network no task or dialog is created, so progressDialog keeps whatever it
            // held before.
            if (!NetworkUtils.isNetworkAvailable(SelectLocationActivity.this)) {
            	AdHelper.showMessage(this, getResources().getString(R.string.msg_no_internet_connecton_for_location));
            } else {
            	// If the dialog cannot be shown, the task still runs with the previous or null
            	// progressDialog.
            	try {
    				progressDialog = ProgressDialog.show(SelectLocationActivity.this, 
    					"Searching for matching locations",
    					"Please wait...");
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
    			
    			EditText editSearch = (EditText) findViewById(R.id.editLocation);
    			String location = editSearch.getText().toString();
    			// The raw field text is passed as is, so an empty field still starts a search.
    			LocationSearchTask searchTask = new LocationSearchTask(progressDialog, AppSettings.locationBackupFiles, location, searchListener);
    			searchTask.execute();
            }
            
			break;
			
		case R.id.btnOk:
			try {
				Intent intent = getIntent();
				
				// Add mode appends a new entry and leaves the existing entries alone. Edit mode
				// overwrites entry 0 in place.
				if (addToMyLocations) {
					AdHelper.log("Adding to my locations...");
					// Duplicate check: a saved location with the same weather code is the same
					// place (WeatherLocation.equals).
					if (!LocationBackupFiles.myLocations.contains(pendingLocation)) {
						// A new WeatherLocation is built from pendingLocation, so the saved entry
						// is a separate object.
						LocationBackupFiles.myLocations.add(new WeatherLocation(pendingLocation, true));					
						LocationBackup.save(this, LocationBackupFiles.myLocations, "LocationSetupActivity");
						intent.putExtra("selectedLocation", pendingLocation.weatherCode);
						setResult(Activity.RESULT_OK, intent);						
						if (NetworkUtils.isNetworkAvailable(this)) {
							// The new entry is last, so its index is size minus one. For example,
							// with 3 saved locations the list grows to 4 and the update targets
							// index 3.
							int location = (LocationBackupFiles.myLocations.size() - 1);
							AdHelper.log("Requesting weather update for location " + location);
							WeatherUtils.requestWeatherUpdate(SelectLocationActivity.this, false, null, location);
						}
					} else {
						AdHelper.showMessage(this, getResources().getString(R.string.msg_location_already_exists));
						// OK is hidden, so the same duplicate cannot be submitted again.
						setOkButtonHidden(true);
						// Nothing is saved here, but finish still runs below, so the caller gets
						// RESULT_CANCELED.
						setResult(Activity.RESULT_CANCELED, intent);
					}
				} else {
					setResult(Activity.RESULT_OK, intent);
					AdHelper.log("Updating myManualLocation(0) and saving");
					// Requires myLocations to hold at least one entry. The update for index 0
					// below is requested without a network check.
					LocationBackupFiles.myLocations.get(0).copyFrom(pendingLocation);
					LocationBackup.save(this, LocationBackupFiles.myLocations, "LocationSetupActivity");
					WeatherUtils.requestWeatherUpdate(SelectLocationActivity.this, false, null, 0);
				}
				
				// The listener is notified in both modes, including the duplicate case where
				// nothing changed.
				if (AppSettings.locationsChangedListener != null) {
                    AppSettings.locationsChangedListener.onLocationsChanged();
                }
				finish();
			} catch (Exception e) {
				// Any failure, for example a null pendingLocation, is logged and skips finish, so
				// the screen stays open.
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Created once per activity instance with this activity as its target, and handed to every
	 * search task started from this screen.
	 */
	LocationSearchListener searchListener = new SelectLocationSearchListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Asks for a 32-bit RGBA surface for this window once it is attached.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called when the activity is first created. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored in a static field, so the application's context is kept, not this activity.
		appContext = getApplicationContext();
		
		Intent intent = getIntent();
		try {
			// The add mode is on only when the extra equals exactly "1".
			addToMyLocations = intent.getStringExtra("p_add_to_ml").equals("1");
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.set_location);
		
		// ads
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		AdView ad = (AdView) findViewById(R.id.ad);				
		// finish does not return from onCreate, so the check returns when either view is null.
		if (adLayout == null || ad == null) {
			AdHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
			finish();
			return;
		}
		
		// Unlike the null check, these visibility checks do not return, so the rest of onCreate
		// still runs after finish is called.
		if (adLayout.getVisibility() != View.VISIBLE) {
			AdHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
			finish();		
		}
		if (ad.getVisibility() != View.VISIBLE) {
			AdHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
			finish();
		}

		Button rb = (Button) findViewById(R.id.btnSearch);
		if (rb != null) {
			rb.setOnClickListener(this);
		}
		Button ok = (Button) findViewById(R.id.btnOk);
		if (ok != null) {
			ok.setOnClickListener(this);
			// OK starts hidden and first appears when the search field gains focus.
			ok.setVisibility(View.GONE);
		}
		final TextView t = (TextView) findViewById(R.id.textSelectedLocation);
		// Unlike the buttons, this view and the search field are not null-checked.
		t.setText("");

		EditText editSearch = (EditText) findViewById(R.id.editLocation);
		editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// OK shows whenever the search field gains focus.
					setOkButtonHidden(false);
				}
			}
		});

		// Requesting focus here fires the focus listener, which makes OK visible straight away.
		editSearch.requestFocus();
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {					
			// Dismissing here keeps the dialog from outliving the window when the user leaves
			// mid-search. It is nulled so a later pause does not dismiss it again.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();			
	}

	
}
