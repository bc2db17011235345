/*
 * Shows the current weather and a four-day forecast for the saved locations in
 * LocationBackupFiles.myLocations, and lets the user step between them by swiping or with the
 * previous and next buttons. onCreate makes sure the shared preferences and location store exist,
 * sends the user to location setup when the first location has no name, then calls initViews.
 * initViews wires the buttons, decides whether a background refresh is due, and either renders the
 * first location or requests weather for it. showLocation fills the header views and calls
 * fillForecastRow for four forecast rows. The static currentIndex and progressDialog, and the
 * helper listener, handler, callback and receiver objects built with this activity, share state
 * across these steps; onResume registers the reload receiver and onPause unregisters it.
 */
package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.a.AppHelper;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.a.TemperatureFormatter;
import com.zalrotra.d3flipclockweather.b.DailyForecast;
import com.zalrotra.d3flipclockweather.b.IconMapper;
import com.zalrotra.d3flipclockweather.b.WeatherCallback;
import com.zalrotra.d3flipclockweather.b.WeatherReport;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.location.LocationInfoActivity;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.LocationSetupActivity;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.HtmlDialog;
import com.zalrotra.utilities.NetworkUtils;
import com.zalrotra.utilities.SwipeActivity;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class WeatherForecastActivity extends SwipeActivity {
	
	/**
	 * Static and reassigned from the current layout on every initViews call; updateNavButtons
	 * hides both when only one location exists.
	 */
	private static ImageView prevButton;
	private static ImageView nextButton;
	/**
	 * Static so a later call can dismiss a dialog shown earlier: updateWeather replaces it and
	 * onPause dismisses it.
	 */
	static ProgressDialog progressDialog = null;
	/**
	 * Index into myLocations of the location on screen; it is -1 until initViews sets it to 0, and
	 * it is passed on with each manual weather request.
	 */
	static int currentIndex = -1;
	/**
	 * Built once, together with reloadReceiver, on the first onResume.
	 */
	private static IntentFilter reloadFilter = null;
	private ReloadReceiver reloadReceiver = null;
	/**
	 * Set when the manage-locations screen is launched, so that onPause does not finish this
	 * activity.
	 */
	boolean locationsOpened = false;

    // define the click listener for managing clicks on buttons, etc.
    private View.OnClickListener clickListener = new NavClickListener(this);

	// define the handler
	Handler handler = new RefreshHandler(this);
	
	// define the weather callback
	WeatherCallback weatherCallback = new WeatherCallbackImpl(this);
		
	/**
	 * Clears all four views first, so a slot without forecast data shows a blank row instead of
	 * the previous location's values. Any exception is printed and swallowed, leaving the fields
	 * that were set before it.
	 */
	private void fillForecastRow(WeatherLocation loc, DailyForecast forecast, int iconId, int dayId, int forecastId, int weatherId) {
		try {
			ImageView forecastIcon = (ImageView) findViewById(iconId);
			TextView weatherDescription = (TextView) findViewById(weatherId);
			TextView forecastDescription = (TextView) findViewById(dayId);
			TextView forecastTemperature = (TextView) findViewById(forecastId);
			
			forecastIcon.setImageResource(R.drawable.trans);
			weatherDescription.setText("");
			forecastDescription.setText("");
			forecastTemperature.setText("");
			
			// A null day name marks an empty forecast slot, and the cleared row is left as it is.
			if (forecast.getDayName() != null) {
				// The last argument is false here, while the header icon in showLocation passes
				// true.
				int icon = IconMapper.getIcon(forecast.getConditionCode(),
						loc.latitude, loc.longitude, loc.timezone,
						false);
				forecastIcon.setImageResource(icon);
				weatherDescription.setText(forecast.getConditionText());
				forecastDescription.setText(forecast.getDayName().toUpperCase());
				// Joins the formatted high and low as high°/low°, with the high first.
				String s = TemperatureFormatter.format(forecast.getHigh().intValue()) + "°/" +
						TemperatureFormatter.format(forecast.getLow().intValue()) + "°";
				forecastTemperature.setText(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Without a network it only shows a message. Otherwise it may show a progress dialog and then
	 * asks for an update of currentIndex, with weatherCallback receiving the result.
	 */
	final void updateWeather(boolean showProgress) {
		try {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				AdHelper.showMessage(this, getResources().getString(R.string.msg_unable_to_update_weather));
			} else {
				if (showProgress) { 
					// Any earlier dialog is dismissed before a new one is shown, so the static
					// field only ever refers to one open dialog.
					if (progressDialog != null) {
						// if the progress dialog is valid, close it
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressDialog.show(this,
							getResources().getString(R.string.msg_updating_weather), 
							getResources().getString(R.string.msg_please_wait));
				}
				// Whether a manual update sends a notification comes from "notifyOnManualUpdates",
				// which defaults to false.
				WeatherUtils.requestWeatherUpdate(this, AppSettings.prefs.getBoolean(
						"notifyOnManualUpdates", false), 
						weatherCallback, currentIndex);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works in three guarded stages: the location lookup, the header views and the forecast rows.
	 * Only a failed lookup stops the method; a failure in the header still lets the forecast rows
	 * be drawn.
	 */
	final void showLocation(int index) {
		WeatherLocation loc;
		WeatherReport weather;
		try {
            // -1 is treated as the first location. The later auto-location checks read the field
            // currentIndex, not this local index.
            if (index == -1) {
                index = 0;
            }
			loc = LocationBackupFiles.myLocations.get(index);
			weather = LocationBackupFiles.myLocations.get(index).weather;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			// set the resources
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			TextView locationName = (TextView) findViewById(R.id.fccLocation);
			ImageView wIcon = (ImageView) findViewById(R.id.fccIcon);
			TextView wCondition = (TextView) findViewById(R.id.fccCondition);
			TextView wDate = (TextView) findViewById(R.id.fccDate);
			TextView wSunrise = (TextView) findViewById(R.id.fccSunrise);
			TextView wSunset = (TextView) findViewById(R.id.fccSunset);
			TextView wWind = (TextView) findViewById(R.id.fccWind);
			TextView wHumd = (TextView) findViewById(R.id.fccHumidity);
			TextView wTemp = (TextView) findViewById(R.id.fccTemperature);
			TextView wHi = (TextView) findViewById(R.id.fccHi);
			TextView wLo = (TextView) findViewById(R.id.fccLo);
			TextView wLastUpdate = (TextView) findViewById(R.id.fccLastUpdate);
			TextView wLocalTime = (TextView) findViewById(R.id.fccLocalTime);
			
			// Every header view is reset to its default before anything is filled in, so if a
			// later step throws, no values from the previously shown location remain.
			mainLayout.setBackgroundResource(R.drawable.wfb_day);
			wIcon.setImageResource(R.drawable.wi_na_01);					
			wCondition.setText(R.string.msg_no_weather_data_yet);
			wSunrise.setText("");
			wSunset.setText("");
			wWind.setText("");
			wHumd.setText("");
			wTemp.setText("");
			wHi.setText("");
			wLo.setText("");
			wLastUpdate.setText("");
			wLocalTime.setText("");
			
			// set the location name            	
			locationName.setText(loc.displayName);
			
			String temp;
			String c = getResources().getString(R.string.na);
			String cond;
			
			// Uses the current condition text unless it is blank or contains "available" in any
			// letter case; for example "Not Available" falls back to the first forecast day's
			// text.
			if (weather.getCurrentConditions() != null) {
				if (!weather.getCurrentConditions().getConditionText().trim().equals("")
						&& !weather.getCurrentConditions().getConditionText().trim().toLowerCase().contains("available")) {
					cond = weather.getCurrentConditions().getConditionText();
				} else {
					cond = weather.getForecast(0).getConditionText();
				}
			} else {
				cond = weather.getForecast(0).getConditionText();				
			}
			
			// Without current conditions the wind shows as not available, like the humidity.
			temp = c;
			// Each current-conditions value is read in its own try block. Missing data leaves the
			// defaults: the not-available text for wind and humidity, and 0 for the temperature,
			// high and low.
			try {
				temp = weather.getCurrentConditions().getWind();
				temp = WeatherUtils.formatWind(
						temp, AppSettings.prefs.getBoolean(
								"useMetricSystem", false));
			} catch (Exception e) {e.printStackTrace(); }
			
			String humidity = c;
			try {
				humidity = weather.getCurrentConditions().getHumidity();
			} catch (Exception e) {e.printStackTrace(); }
			
			// c starts as the not-available text and is reused for the condition code. If current
			// conditions are missing it keeps that text until the fallback below replaces it.
			try {
				c = weather.getCurrentConditions().getConditionCode();
			} catch (Exception e) {e.printStackTrace(); }						
			
			int t = 0;
			try {
				t = weather.getCurrentConditions().getTemperature();
			} catch (Exception e) {e.printStackTrace(); }
			
			int h = 0;
			try {
				h = weather.getTodayForecast().getHigh();
			} catch (Exception e) {e.printStackTrace(); }
			
			int l = 0;
			try {
				l = weather.getTodayForecast().getLow();
			} catch (Exception e) {e.printStackTrace(); }		
			
			// With "useMyLocation" on (the default), slot 0 is treated as the device's own
			// location.
			boolean useAutoLocation = AppSettings.prefs.getBoolean("useMyLocation", true);
			
			// show the local time
			String format;
			// Picks the pattern for every time shown here: "HH:mm" gives 14:05, "h:mm a" gives
			// 2:05 PM.
			if (AppSettings.prefs.getBoolean("display24HourTime", false))
				format = "HH:mm";
			else
				format = "h:mm a";

			String localTime = "";
			// The auto location's time uses the device's default time zone; any other location
			// uses its stored timezone.
			if (currentIndex ==  0 && useAutoLocation) {
				localTime = AppHelper.formatTime(Calendar.getInstance().getTime(),
						TimeZone.getDefault(),
						format);
			} else {
				localTime = AppHelper.formatTimeInZone(Calendar.getInstance().getTime(),
						loc.timezone,
						format);
			}

			String localTimeZone = "";
			// The " (zone name)" suffix is added only when "displayLocationTimezone" is on, which
			// is the default.
			if (AppSettings.prefs.getBoolean("displayLocationTimezone", true))
				localTimeZone = " (" + WeatherUtils.getTimeZoneName(loc.timezone) + ")";
			if (!localTime.equals(""))
				wLocalTime.setText(String.format(getResources().getString(
						R.string.local_time), localTime) + localTimeZone);

			// The icon code falls back to the first forecast day in two steps: first when the code
			// is null or there are no current conditions, then again when the code is blank or
			// contains "available".
			if (c == null || weather.getCurrentConditions() == null) {
				c = weather.getForecast(0).getConditionCode();
			}				
			String text = c;
			if (text.trim().equals("") ||
					text.trim().toLowerCase().contains("available")) {
				text = weather.getForecast(0).getConditionCode();
			}
	        
			int icon;
			icon = IconMapper.getIcon(text, 
					loc.latitude, loc.longitude, loc.timezone, 
					true);

			// toggle day / night mode
            if (WeatherUtils.isNight(loc.latitude.doubleValue(), loc.longitude.doubleValue(), loc.timezone)) {
				mainLayout.setBackgroundResource(R.drawable.wfb_night);
			}

			wIcon.setImageResource(icon);					
			wCondition.setText(cond);

            // The date comes from the device calendar in its default time zone, not in the
            // location's time zone.
            Calendar curCal = Calendar.getInstance();
            int day = curCal .get(Calendar.DAY_OF_MONTH);
            int month = curCal .get(Calendar.MONTH);
            int wday = curCal.get(Calendar.DAY_OF_WEEK);
	        
			// The unit letter depends only on "useCelsius"; the number itself comes from
			// TemperatureFormatter.
			String temperatureUnit = "F";
			if (AppSettings.prefs.getBoolean("useCelsius", false)) {
				temperatureUnit = "C";
			}
			wDate.setText(DateUtils.getDayOfWeekString(wday ,DateUtils.LENGTH_LONG) + ", " +
					DateUtils.getMonthString(month, DateUtils.LENGTH_LONG) + " " + day);
			
			String srTime, ssTime;
			// For the auto location an empty zone string is passed instead of loc.timezone; both
			// branches use the same time format.
			if (currentIndex ==  0 && useAutoLocation) {
				srTime = WeatherUtils.getSunrise(loc.latitude, loc.longitude, "",
						format);
				ssTime = WeatherUtils.getSunset(loc.latitude, loc.longitude, "",
						format);
				wSunrise.setText(String.format(getResources().getString(R.string.sunrise), srTime));
				wSunset.setText(String.format(getResources().getString(R.string.sunset), ssTime));
			} else {
				srTime = WeatherUtils.getSunrise(loc.latitude, loc.longitude, loc.timezone,
						format);
				ssTime = WeatherUtils.getSunset(loc.latitude, loc.longitude, loc.timezone,
						format);
				wSunrise.setText(String.format(getResources().getString(R.string.sunrise), srTime));
				wSunset.setText(String.format(getResources().getString(R.string.sunset), ssTime));
			}
			
			// When humidity parses as an integer, both humidity and wind use the plain string
			// templates. Otherwise, for example with the not-available text, both go through
			// WeatherUtils' text formatters instead, so the parse result decides the wind format
			// too.
			try {
				int humidityPercent = Integer.parseInt(humidity);
				wHumd.setText(String.format(getResources().getString(R.string.humidity), humidityPercent));
				wWind.setText(String.format(getResources().getString(R.string.wind), temp));
			} catch (Exception e) {
				wHumd.setText(String.format(getResources().getString(R.string.humidity), WeatherUtils.formatHumidity(humidity)));
				wWind.setText(String.format(getResources().getString(R.string.wind), WeatherUtils.formatWindText(temp)));
			}
			
			// The order matters: adjustHigh receives the temperature already adjusted by
			// adjustTemperature. The low is shown unadjusted.
			t = WeatherUtils.adjustTemperature(t, h, l);
			h = WeatherUtils.adjustHigh(t, h);
				
			wTemp.setText(String.valueOf(TemperatureFormatter.format(t)) + "°" + temperatureUnit);
			wHi.setText(String.valueOf(TemperatureFormatter.format(h)) + "°");
			wLo.setText(String.valueOf(TemperatureFormatter.format(l)) + "°");
		
			wLastUpdate.setText(AppHelper.formatLastUpdate(this, weather.getLastUpdate()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// show forecast information
		try {
			// next days	
			fillForecastRow(LocationBackupFiles.myLocations.get(index),
					LocationBackupFiles.myLocations.get(index).weather.getForecast(0), R.id.fcIcon0, R.id.fcDay0,
					R.id.fcHiLo0, R.id.fcCondition0);
			fillForecastRow(LocationBackupFiles.myLocations.get(index),
					LocationBackupFiles.myLocations.get(index).weather.getForecast(1), R.id.fcIcon1, R.id.fcDay1,
					R.id.fcHiLo1, R.id.fcCondition1);
			fillForecastRow(LocationBackupFiles.myLocations.get(index),
					LocationBackupFiles.myLocations.get(index).weather.getForecast(2), R.id.fcIcon2, R.id.fcDay2,
					R.id.fcHiLo2, R.id.fcCondition2);
			fillForecastRow(LocationBackupFiles.myLocations.get(index),
					LocationBackupFiles.myLocations.get(index).weather.getForecast(3), R.id.fcIcon3, R.id.fcDay3,
					R.id.fcHiLo3, R.id.fcCondition3);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	// shows a dialog with "add new location" followed by the saved locations
	static void showLocationList(WeatherForecastActivity activity) {
		// Entry 0 is always the add-new item, so saved location i is at list position i+1.
		try {
			ListView locationList = new ListView(activity);
			ArrayList<String> items = new ArrayList<String>();
			items.add(activity.getResources().getString(R.string.addNewLocation));
			for (int i = 0; i < LocationBackupFiles.myLocations.count(); i++) {
				items.add(LocationBackupFiles.myLocations.get(i).locationName);
			}
			String[] names = items.toArray(new String[items.size()]);
			locationList.setAdapter(new ArrayAdapter<String>(activity, R.layout.location_list_item, names));
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.myLocationsListTitle));
			builder.setView(locationList);
			AlertDialog dialog = builder.create();
			// The listener is attached after create() so it can be given the dialog instance.
			locationList.setOnItemClickListener(new LocationSelectListener(activity, dialog));
			params.copyFrom(dialog.getWindow().getAttributes());
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps around the ends and does nothing with a single location. For example, with 3 locations
	 * and currentIndex 2, direction +1 gives 3, which wraps to 0; from 0, direction -1 gives -1,
	 * which wraps to 2.
	 */
	final void switchLocation(int direction) {
		if (LocationBackupFiles.myLocations.count() == 1)
			return;

        int newIndex = currentIndex + direction;

        if (newIndex < 0) newIndex = LocationBackupFiles.myLocations.count() - 1;
        if (newIndex > LocationBackupFiles.myLocations.count() - 1) newIndex = 0;

		Animation anim;					        
        // A negative direction plays slide_left and any other direction plays slide_right on the
        // whole layout.
        if (direction < 0) {
            anim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
            RelativeLayout lay = (RelativeLayout) findViewById(R.id.mainLayout);
            lay.startAnimation(anim);
        } else {
            anim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
            RelativeLayout lay = (RelativeLayout) findViewById(R.id.mainLayout);
            lay.startAnimation(anim);
        }

        if (newIndex < 0) newIndex = 0;
        if (newIndex >= LocationBackupFiles.myLocations.count()) newIndex = LocationBackupFiles.myLocations.count() - 1;

        // The field is set before showLocation runs, because showLocation checks currentIndex for
        // the auto-location case.
        currentIndex = newIndex;
		showLocation(currentIndex);					
	}
		
	/**
	 * Called after every setContentView, because it looks up views in the newly inflated layout.
	 * It also resets the view to the first location.
	 */
	private void initViews() {    	
    	// initialize controls		    			
		findViewById(R.id.locationLayout).setOnClickListener(clickListener);
		findViewById(R.id.btnReload).setOnClickListener(clickListener);        
    	findViewById(R.id.imgPrevious).setOnClickListener(clickListener);
    	findViewById(R.id.imgNext).setOnClickListener(clickListener);
		
		// hide the layout id placeholder view
		TextView layoutId = (TextView) findViewById(R.id.fccLayoutID);
		// The placeholder is hidden inside a try block, so a layout without it does not stop the
		// setup that follows.
		try {
			layoutId.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}			
		
		prevButton = (ImageView) findViewById(R.id.imgPrevious);
		nextButton = (ImageView) findViewById(R.id.imgNext);
		currentIndex = 0;		
		updateNavButtons();

        // Runs only once a location is set up. It computes the age in minutes of the first
        // location's weather. For example, with a period of 120 and an age of 150, the counter
        // becomes 100000 and a refresh is requested; with an age of 30 the counter becomes 30 and
        // nothing is requested. This method never lowers the counter once it reaches 100000, so
        // later calls keep requesting.
        try {
            if (AppSettings.prefs.getBoolean("locationInitialized", false)) {
        		// don't update weather if modified minutes ago is less than the refresh period
        		AppSettings.updateCounter++;
        		int ago = 0;
				try {
					long dateMillis = LocationBackupFiles.myLocations.get(0).weather.getLastUpdate();
					Calendar cal = Calendar.getInstance();
					// If reading the last update fails, ago stays 0 and no refresh is triggered
					// unless the counter is already high.
					ago = (int) ((cal.getTimeInMillis() - dateMillis) / 60000);
				} catch (Exception e) {
					e.printStackTrace();
				}        		
        		if (ago > getRefreshPeriod()) {
                    AppSettings.updateCounter = 100000;
        		} else {
	        		if (AppSettings.updateCounter < 100000) {
                        AppSettings.updateCounter = ago;
	        		}
        		}

                if (AppSettings.updateCounter > getRefreshPeriod()) {
					boolean notifyAuto = AppSettings.prefs.getBoolean(
							"notifyOnWeatherUpdates", false);
	                // The background request passes no callback and index -1, and is only sent
	                // when a connection exists.
	                if (NetworkUtils.hasConnection(this)) 
	                	WeatherUtils.requestWeatherUpdate(this, notifyAuto, null, -1);
                }
            } 
        }  catch (Exception e) {
			e.printStackTrace();
        }
        
		// show weather report        
        try {
            // If the first location has no current conditions yet, or reading it throws, weather
            // is fetched without a progress dialog instead of being drawn.
            WeatherReport report = LocationBackupFiles.myLocations.get(0).weather;
            if (report.getCurrentConditions() == null) {
                updateWeather(false);
            } else {
    			showLocation(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateWeather(false);
        }
	}

	/**
	 * The period is stored as a string in minutes (default "120") to match the minute age in
	 * initViews. A non-numeric value throws, and the try block in initViews catches it.
	 */
	private static int getRefreshPeriod() {
		String s = AppSettings.prefs.getString("refreshPeriod", "120");
		return Integer.parseInt(s);
	}
	
	/**
	 * Clearing "locationInitialized" makes initViews skip its refresh check. finish() returns
	 * normally, so onCreate still goes on to initViews after this.
	 */
	private void openLocationSetup() {
		// mark the location as not initialized
		AppSettings.prefs.setBoolean("locationInitialized", false);

		// launch the location setup
		Intent pendingIntent = new Intent(getBaseContext(),
				LocationSetupActivity.class);
		pendingIntent.putExtra("launch_weather_forecast", "1");
		startActivity(pendingIntent);
        finish();
	}

	/**
	 * Relies on prevButton and nextButton having been assigned by initViews; any exception is only
	 * printed.
	 */
	final void updateNavButtons() {
		try {
			if (LocationBackupFiles.myLocations.count() == 1) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
    @Override
    protected final void onSwipeRight() {
    	switchLocation(-1);
    }

    @Override
    protected final void onSwipeLeft() {
    	switchLocation(1);
    }

	/**
	 * super still passes the event to the views and the activity's handling, but the event is
	 * always reported as not consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success it jumps to the last entry in the list and requests its weather with a
		// progress dialog.
		if (resultCode == Activity.RESULT_OK) {
            currentIndex = LocationBackupFiles.myLocations.count() - 1;
			showLocation(currentIndex);				
			updateWeather(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Re-inflating the layout requires initViews to run again, which also returns to the first
        // location and repeats the refresh check.
        setContentView(R.layout.forecast);
        initViews();
	}
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		
		setContentView(R.layout.forecast);
		
		try {
			setResult(Activity.RESULT_OK, getIntent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// make sure the ad views exist and are visible
			RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
			AdView adView = (AdView) findViewById(R.id.ad);			
			if (adLayout == null || adView == null) {
				AdHelper.showMessage(this,
						"There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
				finish();
			}
			if (adLayout.getVisibility() != View.VISIBLE) {
				AdHelper.showMessage(this,
						"There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
				finish();
			}
			if (adView.getVisibility() != View.VISIBLE) {
				AdHelper.showMessage(this,
						"There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
				finish();
			}						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The shared preferences and location store are created lazily, because the rest of
			// this class reads AppSettings.prefs and myLocations.
			if (AppSettings.prefs == null) {
				AppSettings.prefs = new AppPreferences(this, "com.zalrotra.d3flipclockweather");
			}
			if (AppSettings.locationBackupFiles == null) {
				AppSettings.locationBackupFiles = new LocationBackupFiles(this, null,
						AppSettings.prefs.getBoolean("useGps", false),
						AppSettings.prefs.getInt("locationMinRefreshTime", 30),
						AppSettings.prefs.getInt("locationMinRefreshDistance", 5));
			}
			// A missing first location, or one with a blank name, sends the user to location
			// setup.
			if (LocationBackupFiles.myLocations.get(0) == null) {
				openLocationSetup();
			} else {
				// check if there is a valid location name
				WeatherLocation loc = LocationBackupFiles.myLocations.get(0);
				if (loc.locationName.trim().equals("")) {
					// initiate location setup
					openLocationSetup();
				}
			}
			
			initViews();
					
			// show release notes, if needed
			String version_old = AppSettings.prefs.getString("cur_version", "0.00");		
			String version_new = AppHelper.getVersionName(this);
			
			// The stored version defaults to "0.00", so the release notes appear on the first run
			// and after any version change; the current version is saved afterwards.
			if (!version_new.equals(version_old)) {	
				// show the notes
				HtmlDialog.show(this, 
				"file:///android_asset/release_notes.html",
				getResources().getString(R.string.release_notes),
				getResources().getString(R.string.button_close));
			}
			
			AppSettings.prefs.setString("cur_version", version_new);										
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.forecast, menu);				
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
        switch (item.getItemId()) {        
        // Only this entry sets locationsOpened, so onPause keeps this activity alive while the
        // user manages locations.
        case R.id.manageLocations:
			Intent pendingIntent = new Intent(getBaseContext(), MyWeatherLocationsActivity.class);
			locationsOpened = true;
			startActivity(pendingIntent);	            	
            break; 
        case R.id.refreshWeather:            	
            updateWeather(true);
            break;                                    
        case R.id.myLocation:
    		// These launches use FLAG_ACTIVITY_NEW_TASK, and onPause finishes this activity when
    		// they open.
    		pendingIntent = new Intent(getBaseContext(), LocationInfoActivity.class);
    		pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(pendingIntent);
            break;              
        case R.id.settings:
    		pendingIntent = new Intent(getBaseContext(), PreferencesActivity.class);
    		pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(pendingIntent);
            break;    
        default:
        	result = super.onOptionsItemSelected(item) ;
        }

        return result;
    }

	@Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed but the static field keeps its reference; updateWeather handles
        // a stale one by dismissing it again.
        try {
            if (progressDialog != null) {
            	progressDialog.dismiss();
            }
        } catch (Exception e) {
			e.printStackTrace();
		}		
        try {
        	// Unregistering a receiver that was never registered throws, and the catch absorbs it.
        	unregisterReceiver(reloadReceiver);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        if (!locationsOpened) finish();  	        
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {              
		return super.onPrepareOptionsMenu(menu);
	}
    
	@Override
	public void onResume() {
		super.onResume();
		try {
	    	// The filter and receiver are created only once, but they are registered on every
	    	// resume, which pairs with the unregister in onPause.
	    	if (reloadReceiver == null) {
	    		reloadFilter = new IntentFilter(WeatherUtils.RELOAD_LOCATIONS);
	        	reloadReceiver = new ReloadReceiver(this);
	    	}
	        registerReceiver(reloadReceiver, reloadFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
