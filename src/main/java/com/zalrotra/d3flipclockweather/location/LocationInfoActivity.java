/*
 * Shows the street address, city, region, country, postal code and coordinates of the device's
 * location. It uses LocationBackupFiles.lastLocation when that is set, and otherwise, or when
 * Refresh is pressed, asks a LocationUpdater for a fix behind a progress dialog. The fix arrives
 * in locationListener, which fills the fields through showLocation and then tears down both the
 * dialog and the updater. onPause does the same teardown and onResume recreates the updater.
 */
package com.zalrotra.d3flipclockweather.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.geolocation.AddressLookup;
import com.zalrotra.geolocation.LocationUpdateListener;
import com.zalrotra.geolocation.LocationUpdater;
import com.zalrotra.utilities.NetworkUtils;
import com.google.ads.AdView;

import java.util.List;

public class LocationInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and used for the address lookup and dialog building. Being static, it holds
	 * the most recently created instance.
	 */
	static Context activityContext;

	ProgressDialog progressDialog = null;

	LocationUpdater locationUpdater  = null;

	public LocationUpdateListener locationListener = new LocationUpdateListener() {
		public void onLocationReceived(Location location) {
			// The fields are filled first, so the address shows even if the teardown below fails.
			showLocation(location);
			try {		
            	progressDialog.dismiss();
        		progressDialog = null;
            } catch (Exception e) {
            	e.printStackTrace();
            }            
            try {
            	// The updater is stopped after the first fix and nulled, so a later request starts
            	// a new one.
            	locationUpdater.stop();
        		locationUpdater = null;
            } catch (Exception e) {
            	e.printStackTrace();
            }
		}
	};

	final void showLocation(Location location) {
		try {
			// update UI strings.
			TextView tCity = (TextView) findViewById(R.id.textCity);
			TextView tState = (TextView) findViewById(R.id.textState);
			TextView tCountry = (TextView) findViewById(R.id.textCountry);
			TextView tZIP = (TextView) findViewById(R.id.textZipCode);
			TextView tAddr = (TextView) findViewById(R.id.textStreet);
			TextView tGps = (TextView) findViewById(R.id.textGpsLocation);

			// All fields are reset to "N/A" first, so they still show "N/A" when the lookup
			// returns nothing or throws.
			tCity.setText("N/A");
			tState.setText("N/A");
			tCountry.setText("N/A");
			tZIP.setText("N/A");
			tAddr.setText("N/A");
			tGps.setText("N/A");

			// Only the first address is used. If the list is empty, get(0) throws, the catch logs
			// it and the fields keep "N/A".
			List ADDR = AddressLookup.getAddresses(activityContext, location.getLatitude(), location.getLongitude());

			if (ADDR != null) {

				String str = "";
				// Every address line, up to and including getMaxAddressLineIndex; an index of 2
				// yields lines 0, 1 and 2.
				for (int i=0; i <= ((Address) ADDR.get(0)).getMaxAddressLineIndex(); i++) {
					str += ((Address) ADDR.get(0)).getAddressLine(i) + "\n";
				}				
				
				tCity.setText(((Address) ADDR.get(0)).getLocality());
				tState.setText(((Address) ADDR.get(0)).getAdminArea());
				tCountry.setText(((Address) ADDR.get(0)).getCountryName());
				tZIP.setText(((Address) ADDR.get(0)).getPostalCode());
				tAddr.setText(str);
				// The coordinates shown are those of the found address, not the raw fix passed in.
				tGps.setText(((Address) ADDR.get(0)).getLatitude() + ", " + ((Address) ADDR.get(0)).getLongitude());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestLocation() {
		if (NetworkUtils.isNetworkAvailable(activityContext)) {
			// With a network but no enabled location provider, the user is offered the system
			// location settings instead of a lookup.
			if (!NetworkUtils.isLocationProviderEnabled(this)) {
				new AlertDialog.Builder(activityContext)
				.setTitle(activityContext.getResources().getString(R.string.lbr_warning))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(activityContext.getResources().getString(R.string.lbr_no_location_networks_enabled))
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
				try {				
					progressDialog = ProgressDialog.show(this, 
							getResources().getString(R.string.msg_requesting_location_update), 
							getResources().getString(R.string.msg_please_wait));
					if (locationUpdater == null) {
						locationUpdater = new LocationUpdater();
					}				
					// 1 minute maximum timeout allowed
					locationUpdater.start(LocationInfoActivity.this, locationListener, false, 60000, AppSettings.prefs.getBoolean("useGps", false));
				} catch (Exception e) {
					e.printStackTrace();
					// If the updater fails to start, the dialog is dismissed so it does not stay
					// up with no request behind it.
					progressDialog.dismiss();
					progressDialog = null;
				}	
			}
		} else {
			// Without a network, no lookup is tried at all. Only a warning is shown.
			new AlertDialog.Builder(activityContext)
			.setTitle(activityContext.getResources().getString(R.string.lbr_warning))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage(activityContext.getResources().getString(R.string.msg_unable_to_update_location))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each press starts a fresh request. No cached location is used here.
		case R.id.btnRefresh:
			requestLocation();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called when the activity is first created. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityContext = this;

		setContentView(R.layout.location_info);

		// ads
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		AdView ad = (AdView) findViewById(R.id.ad);				
		// The null check must return, because a finishing activity would otherwise go on to use
		// these views.
		if (adLayout == null || ad == null) {
			AdHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
			finish();
			return;
		}
		if (adLayout.getVisibility() != View.VISIBLE) {
			AdHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
			finish();
		}
		if (ad.getVisibility() != View.VISIBLE) {
			AdHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
			finish();
		}

		Button bRefresh = (Button) findViewById(R.id.btnRefresh);
		if (bRefresh != null) {
			bRefresh.setOnClickListener(this);
		}

		// A stored last location is shown without any network request. Only when none exists does
		// the screen ask for a new fix.
		if (LocationBackupFiles.lastLocation != null) {
			showLocation(LocationBackupFiles.lastLocation);
		} else {
			requestLocation();
		}
	}

	@Override
	protected void onPause() {
		try {					
			// Each teardown step has its own try, so a failure dismissing the dialog does not keep
			// the updater from being stopped.
			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {					
			locationUpdater.stop();
			locationUpdater = null;		
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();			
	}

	@Override
	protected void onResume() {		
		// Recreated here because onPause and the fix listener both null it.
		if (locationUpdater == null) {
			locationUpdater = new LocationUpdater();
		}
		super.onResume();		
	}	
	
}
