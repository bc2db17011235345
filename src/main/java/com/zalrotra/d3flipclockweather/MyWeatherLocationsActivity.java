/*
 * Screen that lists the stored weather locations except entry 0 and lets the user add more through
 * SelectLocationActivity. A result of RESULT_OK from that screen reloads the list and marks the
 * locations as changed. On pause, a change causes a RELOAD_LOCATIONS broadcast. The changed flag
 * is static and is cleared each time the screen is created.
 */
package com.zalrotra.d3flipclockweather;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import java.util.ArrayList;

public class MyWeatherLocationsActivity extends ListActivity implements
	View.OnClickListener {

    private static ArrayList locations = null;
    public static boolean locationsChanged = false;
       
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        locationsChanged = false;
        
        setContentView(R.layout.weather_locations);
                
        loadLocations();
        
        Button b = (Button) findViewById(R.id.btnAddLocation);
        b.setOnClickListener(this);
    }

    @Override
    public void onPause() {
    	
    	if (locationsChanged) {
	    	// broadcast that the locations changed
	    	try {
	        	Intent i = new Intent();
	        	i.setAction(WeatherUtils.RELOAD_LOCATIONS);
	        	sendBroadcast(i);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
    	}
    	
        super.onPause();
    }

    /**
     * Copies each stored location from index 1 on into a new WeatherLocation. When the store holds
     * one entry or none, the loop does not run and no adapter is set.
     */
    private void loadLocations() {
		try {
			locations = new ArrayList();
	 		for (int i = 1; i < LocationBackupFiles.LocationStore.getCount(); i++) {
	 			locations.add(new WeatherLocation(LocationBackupFiles.LocationStore.getLocation(i)
	                     .locationName, LocationBackupFiles.LocationStore.getLocation(i)
	                     .weatherCode, LocationBackupFiles.LocationStore.getLocation(i)
	                     .region, LocationBackupFiles.LocationStore.getLocation(i)
	                     .displayName,
	                     LocationBackupFiles.LocationStore.getLocation(i)
	                     .latitude, LocationBackupFiles.LocationStore.getLocation(i)
	                     .longitude, LocationBackupFiles.LocationStore.getLocation(i)
	                     .timezone));
	 			setListAdapter(new LocationAdapter(this, locations));
	 		}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		
 		// Any result other than RESULT_OK, such as a cancel, leaves the list and the changed flag
 		// as they are.
 		if (resultCode == RESULT_OK) {
 			loadLocations();
 			locationsChanged = true;
 		}
     }
       
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btnAddLocation:
            Intent mainIntent = new Intent().setClass(getBaseContext(), SelectLocationActivity.class);
            // The extra "p_add_to_ml" is "1" here, while QuickPreferencesActivity passes "0" to
            // the same screen.
            mainIntent.putExtra("p_add_to_ml", "1");
            startActivityForResult(mainIntent, 0);
			break;
		}
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
	}

}
