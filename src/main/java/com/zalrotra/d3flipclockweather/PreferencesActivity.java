/*
 * Runs the widget's settings screen: it builds the preference list from an XML resource stored
 * under the app's shared-preferences name, registers itself as the click and change listener, and
 * keeps dependent options enabled or disabled to match the checkboxes that govern them. It reads
 * and writes shared static state in AppSettings (preferences, themeData, widgetUpdater,
 * locationBackupFiles). onCreate makes sure the preferences object and skin exist before the
 * screen is built. onResume records the location-refresh values and registers a color-reset
 * receiver, and onPause reverses the registration and pushes changes out to the tracker, the
 * widgets and the scheduled jobs. Settings backup writes the theme fields into the preferences and
 * then saves them to a ".set" file, and restore returns through onActivityResult with request code
 * 105 to reload the preferences, the skin and the theme data.
 */
package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.zalrotra.colorpicker.ColorPickerDialog;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationBackup;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.receivers.BootCompletedReceiver;
import com.zalrotra.d3flipclockweather.skinning.externalthemes.ExternalThemeSelectionActivity;
import com.zalrotra.d3flipclockweather.skinning.fonts.FontSelectionActivity;
import com.zalrotra.d3flipclockweather.skinning.themes.ThemeDownloadTask;
import com.zalrotra.d3flipclockweather.skinning.themes.WidgetThemeSelectionActivity;
import com.zalrotra.d3flipclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.utilities.AppInfo;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.SettingsSelectionActivity;
import com.zalrotra.utilities.HtmlDialog;

import java.io.File;

/**
 * Acts as both listener types for every preference it wires up. Each callback tells preferences
 * apart only by their string key, so a key renamed in the XML resource must also be renamed in the
 * matching branch.
 */
public class PreferencesActivity extends PreferenceActivity 
implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Static, so it belongs to the class rather than one screen instance; onPause dismisses it
	 * whenever it is set.
	 */
	private static ProgressDialog progressDialog = null;
	
	// -------------------------------------------------------------------------
	// general preferences
	// -------------------------------------------------------------------------

	// widget
	private CheckBoxPreference displayAmPm;
	/**
	 * Governs whether batteryPosition can be edited: the position list is enabled only while this
	 * box is checked.
	 */
	private CheckBoxPreference displayBatteryLevel;
	private ListPreference batteryPosition;
	private CheckBoxPreference useGps;
	private CheckBoxPreference displayDateInfo;
	private CheckBoxPreference hideWeather; 
	private CheckBoxPreference displayHiloPanel; 
	private CheckBoxPreference displayWeatherUpdateTimeOnWidget;
	
	/**
	 * Records the GPS checkbox state as it stood when the screen was resumed.
	 */
	private boolean gpsWasEnabled = false;
	
	/**
	 * Backup asks for confirmation only when a backup already exists, while restore refuses to run
	 * unless one exists.
	 */
	private Preference backupLocations;
	private Preference restoreLocations;

	/**
	 * Backup opens a dialog that asks for a file name. Restore starts SettingsSelectionActivity,
	 * and its result is handled under request code 105.
	 */
	private Preference backupSettings;
	private Preference restoreSettings;
	
	/**
	 * When this box is checked, all eleven color preferences below are disabled, because the
	 * widget uses its default colors instead.
	 */
	private CheckBoxPreference useDefaultTextColors;
	private Preference timeColor;
	private Preference dateColor;
	private Preference amPmColor;
	private Preference nextAlarmColor;
	private Preference locationColor;
	private Preference weatherConditionColor;
	private Preference temperatureColor;
	private Preference hiColor;
	private Preference loColor;
	private Preference batteryColor;
	private Preference lastUpdateColor;

	/**
	 * Opens MyWeatherLocationsActivity when clicked.
	 */
	private Preference myWeatherLocations;
	
	/**
	 * While "only on Wi-Fi" is checked, the roaming option is disabled.
	 */
	private CheckBoxPreference updateOnlyOnWifiAvailable; 
	private CheckBoxPreference updateIfRoaming; 
	
	/**
	 * Each "use default" checkbox disables its paired click-action preference: the alarm one
	 * controls hourClickAction and the minutes one controls minutesClickAction.
	 */
	private CheckBoxPreference useDefaultAlarmApplication;
	private Preference hourClickAction;
	private CheckBoxPreference useDefaultMinutesAction;
	private Preference minutesClickAction;
	private Preference weekdayClickAction;
	private Preference monthClickAction;

	private Preference settingsShare;
	private Preference settingsAbout;
	private CheckBoxPreference logActivity;
	private Preference sendLog;
	private Preference clearCache;
	private Preference settingsHelp;
	private Preference settingsReleaseNotes;
	private Preference settingsAppVersion;
	private Preference widgetThemeSelection;
	private Preference timeFontSelection;
	private Preference downloadSkins;
	private Preference weatherIconsTheme;
	
	/**
	 * The week number and the date format can be changed only while displayDateInfo is checked.
	 */
	private CheckBoxPreference displayWeekNumber;
	
	private ListPreference widgetDateFormat;
	private ListPreference weatherLanguage; 
	
	/**
	 * When checked, selectLocation and displayLocationTime are disabled and useGps is enabled;
	 * when unchecked, the reverse applies.
	 */
	private CheckBoxPreference useMyLocation;
	
	/**
	 * The two moon-phase options are enabled only while this layout is selected.
	 */
	private CheckBoxPreference newWeatherForecastLayout;
	
	private CheckBoxPreference displayMoonPhase;
	private CheckBoxPreference displayMoonPhaseIfDay;
	private CheckBoxPreference displayLocationTime;
	
	private Preference selectLocation;
	
	private CheckBoxPreference display24HourTime;
	
	/**
	 * Passed to ColorPickerDialog's constructor as its default color.
	 */
	int defaultColor = Color.WHITE;
	
	// location tracking options
	private int lastRefreshTime = 0;
	/**
	 * These hold the values the preferences had at onResume. onPause compares the current values
	 * against them, so the location tracker is reconfigured only when the time or the distance has
	 * really changed.
	 */
	private int lastRefreshDistance = 0;
	
	/**
	 * Does nothing unless "use my location" is checked. Otherwise it passes the GPS checkbox state
	 * and the stored minimum refresh time and distance to the location backup files. The defaults
	 * are 30 and 5 when the keys have never been written.
	 */
	private void updateLocationTracker() {
		if (useMyLocation.isChecked()) {
			AppSettings.locationBackupFiles.configure(
					useGps.isChecked(),
					AppSettings.preferences.getInt("locationMinRefreshTime", 30),
					AppSettings.preferences.getInt("locationMinRefreshDistance", 5));
		}
	}
	
	/**
	 * Created and registered in onResume for the DISABLE_CUSTOM_COLORS action, and unregistered in
	 * onPause, so it is live only while the screen is in the foreground.
	 */
	public ColorResetReceiver colorResetReceiver = null;

	// saves the current settings and theme to a named file
	void saveSettings(String settingsName) {
		// This folder under external storage is also the one onActivityResult reads restored
		// ".set" files from.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "3D flip clock and weather";

		// A null or empty name shows the "not saved" message and returns before any file is
		// touched.
		if (settingsName == null) {
			AdHelper.showMessage(this, getResources().getString(R.string.msg_settings_not_saved));
			return;
		} else if (settingsName.equals("")) {
			AdHelper.showMessage(this, getResources().getString(R.string.msg_settings_not_saved));
			return;
		}

		// The name the user typed becomes the file name with ".set" added; for example "settings"
		// becomes "settings.set" in that folder.
		File file = new File(path, settingsName + ".set");

		// The current theme fields are written into the preferences under these keys before
		// saving, so the file carries them. The restore branch of onActivityResult reads the same
		// keys back into themeData.
		AppSettings.preferences.setInt("themeId", AppSettings.themeData.themeId);
		AppSettings.preferences.setString("themePackageName", AppSettings.themeData.packageName);
		AppSettings.preferences.setString("themeBackgroundImage", AppSettings.themeData.backgroundImage);
		AppSettings.preferences.setString("themeFontName", AppSettings.themeData.fontName);
		AppSettings.preferences.setInt("themeDigitsColor", AppSettings.themeData.digitsColor);

		// The result of saveToFile decides which message the user sees; no other error is
		// reported.
		if (AppSettings.preferences.saveToFile(file)) {
			AdHelper.showMessage(this, getResources().getString(R.string.msg_settings_succesfully_saved));
		} else {
			AdHelper.showMessage(this, getResources().getString(R.string.msg_error_saving_settings));
		}
	}

	/**
	 * hide is true when weather is hidden, which disables the hi/lo panel and the update-time
	 * checkboxes. A missing preference raises an exception that is caught and printed here.
	 */
	private void setWeatherDetailsEnabled(Boolean hide) {
		try {
			displayHiloPanel.setEnabled(!hide);
			displayWeatherUpdateTimeOnWidget.setEnabled(!hide);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * The picker starts from the color stored under the given key, or white if none is stored.
     * Both the original and the current color are set to it, so the dialog opens with no change
     * pending. The Ok listener gets the key and the dialog, and Cancel gets only this activity.
     */
    private void showColorPicker(String pref) {
        try {
            int color = AppSettings.preferences.getInt(pref, Color.WHITE);

            ColorPickerDialog cp = new ColorPickerDialog(this, defaultColor);
            cp.init();
            cp.setOriginalColor(color);
            cp.setColor(color);
            cp.setButton("Ok", new ColorOkListener(this, pref, cp));
            cp.setButton2("Cancel", new ColorCancelListener(this));
            cp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // picks the application launched by a widget click action
    private void openApplicationSelector(String pref1, String pref2) {
        // Sends the preference key names, not their stored values, as the "al_package" and
        // "al_class" extras. For the hour action these are "hourClickPackageName" and
        // "hourClickClassName", so the selector knows which pair of keys to fill in.
        try {
            Intent intent = new Intent(getBaseContext(), ApplicationSelectionActivity.class);
            intent.putExtra("al_package", pref1);
            intent.putExtra("al_class", pref2);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * None of these calls checks for null. If one field is null, the exception stops the remaining
	 * calls, and updateTextColorsEnabled catches it.
	 */
	private void setColorOptionsEnabled(boolean enabled) {
		timeColor.setEnabled(enabled);
		dateColor.setEnabled(enabled);
		amPmColor.setEnabled(enabled);
		locationColor.setEnabled(enabled);
		nextAlarmColor.setEnabled(enabled);
		weatherConditionColor.setEnabled(enabled);
		temperatureColor.setEnabled(enabled);
		hiColor.setEnabled(enabled);
		loColor.setEnabled(enabled);
		batteryColor.setEnabled(enabled);
		lastUpdateColor.setEnabled(enabled);
	}

	/**
	 * Called from onPause and onDestroy so the widgets redraw with whatever was changed here. A
	 * failure is printed and does not interrupt the lifecycle callback.
	 */
	private void updateWidgets() {
		try {
	        AppSettings.widgetUpdater.update();
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}	
	}
	
	/**
	 * The battery position list is enabled only while the battery level is displayed.
	 */
	private void updateBatteryPositionEnabled() {
		try {
			batteryPosition.setEnabled(displayBatteryLevel.isChecked());
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}
	
	/**
	 * The inverse rule: AM/PM can be edited only when 24-hour time is off.
	 */
	private void updateAmPmEnabled() {
		try {
			displayAmPm.setEnabled(!display24HourTime.isChecked());
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}
	
	/**
	 * Both date-related options follow the displayDateInfo checkbox directly.
	 */
	private void updateDateInfoEnabled() {
		try {
			displayWeekNumber.setEnabled(displayDateInfo.isChecked());
			widgetDateFormat.setEnabled(displayDateInfo.isChecked());
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}
	
	/**
	 * With default text colors checked, the custom color preferences are disabled, and the reverse
	 * when unchecked.
	 */
	private void updateTextColorsEnabled() {
		try {
			setColorOptionsEnabled(!useDefaultTextColors.isChecked());
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}

	/**
	 * The custom minutes action is editable only when the default action is off.
	 */
	private void updateMinutesActionEnabled() {
		try {
			minutesClickAction.setEnabled(!useDefaultMinutesAction.isChecked());
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}
	
	/**
	 * The hour click action is editable only when the default alarm application is off.
	 */
	private void updateHourActionEnabled() {
		try {
			hourClickAction.setEnabled(!useDefaultAlarmApplication.isChecked());
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}

	/**
	 * Roaming is editable only when updates are not restricted to Wi-Fi.
	 */
	private void updateWifiDependentEnabled() {
		try {
			updateIfRoaming.setEnabled(!updateOnlyOnWifiAvailable.isChecked());
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}
	
	/**
	 * A manual location and a location time make sense only without "my location", while GPS
	 * applies only with it. These three preferences always flip together.
	 */
	private void updateLocationEnabled() {
		try {
			selectLocation.setEnabled(!useMyLocation.isChecked());
			useGps.setEnabled(useMyLocation.isChecked());
			displayLocationTime.setEnabled(!useMyLocation.isChecked());
			
			if (useMyLocation.isChecked()) {
				
			}
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}
	
	/**
	 * The moon-phase options depend on the new forecast layout being selected.
	 */
	private void updateForecastLayoutEnabled() {
		try {
			displayMoonPhase.setEnabled(newWeatherForecastLayout.isChecked());
			displayMoonPhaseIfDay.setEnabled(newWeatherForecastLayout.isChecked());
		} catch (Exception e) {
			// there was an error, log it
			e.printStackTrace();
		}
	}
	
	// on activity result - used by select location and settings restore
	@Override
	public void onActivityResult(int p_request_code, int p_result_code, Intent p_intent) {
		// Only results that come back with RESULT_OK are handled. Request 100 comes from
		// selectLocation and needs no work here; request 105 comes from restoreSettings.
		super.onActivityResult(p_request_code, p_result_code, p_intent);

		// reload preferences
		if (p_result_code == Activity.RESULT_OK) {
			switch (p_request_code) {
			case 100:

				break;
			case 105:
				try {
					// The "filename" extra carries the name without its extension. ".set" is added
					// and the file is looked up in the same folder saveSettings writes to.
					final Bundle xtras = p_intent.getExtras();
					final String fileName = xtras.getString("filename");

					String path = Environment.getExternalStorageDirectory().toString()
							+ File.separator + "3D flip clock and weather";

					File file = new File(path, fileName+".set");

					// If loading fails, the preferences, skin and theme are left as they were and
					// only an error message is shown.
					boolean r = AppSettings.preferences.loadFromFile(file);

					if (r) {
						AdHelper.showMessage(this, getResources().getString(R.string.msg_settings_succesfully_loaded));
						// The preferences object is replaced by a new one on the same name, and
						// themeData is cleared before loadSkin. The lines that follow use
						// themeData, so they rely on loadSkin having set it again; otherwise the
						// exception is caught below.
						AppSettings.preferences = null;
						AppSettings.preferences = new AppPreferences(this, "com.zalrotra.d3flipclockweather");
						AppSettings.themeData = null;
						AppSettings.loadSkin(this);

						// Theme fields come from the keys written by saveSettings. Missing keys
						// fall back to theme 1, an empty package and background, "font_01.ttf" and
						// a digits color of -1.
						AppSettings.themeData.themeId = AppSettings.preferences.getInt("themeId", 1);
						AppSettings.themeData.packageName = AppSettings.preferences.getString("themePackageName", "");
						AppSettings.themeData.backgroundImage = AppSettings.preferences.getString("themeBackgroundImage", "");
						AppSettings.themeData.fontName = AppSettings.preferences.getString("themeFontName", "font_01.ttf");
						AppSettings.themeData.digitsColor = AppSettings.preferences.getInt("themeDigitsColor", -1);

						// download the background of an external theme
						if (AppSettings.themeData.themeId > 100) {
							ThemeDownloadTask t = new ThemeDownloadTask(this, AppSettings.themeData.packageName,
									AppSettings.themeData.backgroundImage, null);
							t.execute("");
						}
						// Redraws the widgets at once with the restored settings and theme.
						AppSettings.widgetUpdater.update();
					} else {
						AdHelper.showMessage(this, getResources().getString(R.string.msg_error_loading_settings));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	}

	// on configuration changed
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// on create
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The preferences are created here if no earlier component has created them. The skin is
        // loaded before the screen is built, so theme data is available to the rest of the app.
        if (AppSettings.preferences == null) {
            AppSettings.preferences = new AppPreferences(this, "com.zalrotra.d3flipclockweather");
        }
        AppSettings.loadSkin(this);
        
        // The first_run flag defaults to true and is cleared on the first visit; nothing else here
        // depends on it.
        boolean firstRun = AppSettings.preferences.getBoolean("first_run", true);
        if (firstRun) {
        	AppSettings.preferences.setBoolean("first_run", false);
        }

		// set shared preferences and add preferences
        try {
			// Setting the name must come before addPreferencesFromResource, so the XML-backed
			// preferences read and write the same name that is passed to AppPreferences.
			getPreferenceManager().setSharedPreferencesName("com.zalrotra.d3flipclockweather");

            addPreferencesFromResource(R.xml.preferences);

            // Lookups without a null check throw if the key is missing from the XML. The exception
            // is caught at the end of onCreate, which also skips every later lookup and the
            // enabled-state refresh.
            settingsShare = findPreference("settingsShare");
            settingsShare.setOnPreferenceClickListener(this);

            downloadSkins = findPreference("downloadSkins");
            downloadSkins.setOnPreferenceClickListener(this);

            settingsAbout = findPreference("settingsAbout");
            settingsAbout.setOnPreferenceClickListener(this);

            sendLog = findPreference("sendLog");
            if (sendLog != null) {
                sendLog.setOnPreferenceClickListener(this);
            }

            clearCache = findPreference("clearCache");
            if (clearCache != null) {
                clearCache.setOnPreferenceClickListener(this);
            }

            settingsHelp = findPreference("settingsHelp");
            settingsHelp.setOnPreferenceClickListener(this);

            settingsReleaseNotes = findPreference("settingsReleaseNotes");
            settingsReleaseNotes.setOnPreferenceClickListener(this);

            settingsAppVersion = findPreference("settingsAppVersion");
            settingsAppVersion.setOnPreferenceClickListener(this);
            // The summary shows the version reported by AdHelper.
            settingsAppVersion.setSummary("Current version is " + AdHelper.getAppVersion(this));

            widgetThemeSelection = findPreference("widgetThemeSelection");
            widgetThemeSelection.setOnPreferenceClickListener(this);

            timeFontSelection = findPreference("timeFontSelection");
            timeFontSelection.setOnPreferenceClickListener(this);

            weatherIconsTheme = findPreference("weatherIconsTheme");
            weatherIconsTheme.setOnPreferenceClickListener(this);

            // Needs both listeners: the change callback toggles location backup with the new
            // value, and the click callback refreshes the dependent enabled states after the box
            // has toggled.
            useMyLocation = (CheckBoxPreference) findPreference("useMyLocation");
            if (useMyLocation != null) {
                useMyLocation.setOnPreferenceClickListener(this);
                useMyLocation.setOnPreferenceChangeListener(this);
            }

            newWeatherForecastLayout = (CheckBoxPreference) findPreference("newWeatherForecastLayout");
            if (newWeatherForecastLayout != null) {
                newWeatherForecastLayout.setOnPreferenceClickListener(this);
            }

            displayMoonPhase = (CheckBoxPreference) findPreference("displayMoonPhase");
            displayMoonPhaseIfDay = (CheckBoxPreference) findPreference("displayMoonPhaseIfDay");
            displayLocationTime = (CheckBoxPreference) findPreference("displayLocationTime");
            displayLocationTime.setOnPreferenceClickListener(this);

            selectLocation = findPreference("selectLocation");
            selectLocation.setOnPreferenceClickListener(this);

            display24HourTime = (CheckBoxPreference) findPreference("display24HourTime");
            display24HourTime.setOnPreferenceClickListener(this);

            displayAmPm = (CheckBoxPreference) findPreference("displayAmPm");

            displayBatteryLevel = (CheckBoxPreference) findPreference("displayBatteryLevel");
            displayBatteryLevel.setOnPreferenceClickListener(this);

            // The change callback reconfigures the tracker with the new GPS value.
            useGps = (CheckBoxPreference) findPreference("useGps");
            if (useGps != null) {
                useGps.setOnPreferenceClickListener(this);
                useGps.setOnPreferenceChangeListener(this);
            }

            batteryPosition = (ListPreference) findPreference("batteryPosition");

            displayDateInfo = (CheckBoxPreference) findPreference("displayDateInfo");
            if (displayDateInfo != null) {
                displayDateInfo.setOnPreferenceClickListener(this);
            }

            // Uses only a change listener, because the dependent state must follow the incoming
            // value, not the one already stored.
            hideWeather = (CheckBoxPreference) findPreference("hideWeather");
            if (hideWeather != null) {
                hideWeather.setOnPreferenceChangeListener(this);
            }

            // The hi/lo panel is looked up under an underscore-style key, unlike most keys here.
            displayHiloPanel = (CheckBoxPreference) findPreference("display_hilo_panel");
            displayWeatherUpdateTimeOnWidget = (CheckBoxPreference) findPreference("displayWeatherUpdateTimeOnWidget");
            displayWeekNumber = (CheckBoxPreference) findPreference("displayWeekNumber");

            widgetDateFormat = (ListPreference) findPreference("widget_date_format");

            weatherLanguage = (ListPreference) findPreference("weatherLanguage");
            if (weatherLanguage != null) {
                weatherLanguage.setOnPreferenceChangeListener(this);
            }

            logActivity = (CheckBoxPreference) findPreference("logActivity");
            if (logActivity != null) {
                logActivity.setOnPreferenceChangeListener(this);
            }

            sendLog = findPreference("sendLog");
            if (sendLog != null) {
                sendLog.setOnPreferenceClickListener(this);
            }

            // Clicking it refreshes the color preferences' enabled state.
            useDefaultTextColors = (CheckBoxPreference) findPreference("useDefaultTextColors");
            if (useDefaultTextColors != null) {
                useDefaultTextColors.setOnPreferenceClickListener(this);
            }

            backupLocations = findPreference("backupLocations");
            if (backupLocations != null) {
                backupLocations.setOnPreferenceClickListener(this);
            }

            restoreLocations = findPreference("restoreLocations");
            if (restoreLocations != null) {
                restoreLocations.setOnPreferenceClickListener(this);
            }

            backupSettings = findPreference("backupSettings");
            if (backupSettings != null) {
                backupSettings.setOnPreferenceClickListener(this);
            }

            restoreSettings = findPreference("restoreSettings");
            if (restoreSettings != null) {
                restoreSettings.setOnPreferenceClickListener(this);
            }

            timeColor = findPreference("timeColor");
            if (timeColor != null) {
                timeColor.setOnPreferenceClickListener(this);
            }

            dateColor = findPreference("dateColor");
            if (dateColor != null) {
                dateColor.setOnPreferenceClickListener(this);
            }

            amPmColor = findPreference("amPmColor");
            if (amPmColor != null) {
                amPmColor.setOnPreferenceClickListener(this);
            }

            nextAlarmColor = findPreference("nextAlarmColor");
            if (nextAlarmColor != null) {
                nextAlarmColor.setOnPreferenceClickListener(this);
            }

            locationColor = findPreference("locationColor");
            if (locationColor != null) {
                locationColor.setOnPreferenceClickListener(this);
            }

            weatherConditionColor = findPreference("weatherConditionColor");
            if (weatherConditionColor != null) {
                weatherConditionColor.setOnPreferenceClickListener(this);
            }

            temperatureColor = findPreference("temperatureColor");
            if (temperatureColor != null) {
                temperatureColor.setOnPreferenceClickListener(this);
            }

            hiColor = findPreference("hiColor");
            if (hiColor != null) {
                hiColor.setOnPreferenceClickListener(this);
            }

            loColor = findPreference("loColor");
            if (loColor != null) {
                loColor.setOnPreferenceClickListener(this);
            }

            // The color preferences from here on are registered without a null check.
            batteryColor = findPreference("batteryColor");
            batteryColor.setOnPreferenceClickListener(this);

            lastUpdateColor = findPreference("lastUpdateColor");
            lastUpdateColor.setOnPreferenceClickListener(this);

            updateOnlyOnWifiAvailable = (CheckBoxPreference) findPreference("update_only_on_wifi_available");
            updateOnlyOnWifiAvailable.setOnPreferenceClickListener(this);

            updateIfRoaming = (CheckBoxPreference) findPreference("update_if_roaming");
            updateIfRoaming.setOnPreferenceClickListener(this);

            useDefaultAlarmApplication = (CheckBoxPreference) findPreference("useDefaultAlarmApplication");
            useDefaultAlarmApplication.setOnPreferenceClickListener(this);

            hourClickAction = findPreference("hourClickAction");
            hourClickAction.setOnPreferenceClickListener(this);

            useDefaultMinutesAction = (CheckBoxPreference) findPreference("useDefaultMinutesAction");
            useDefaultMinutesAction.setOnPreferenceClickListener(this);

            minutesClickAction = findPreference("minutesClickAction");
            minutesClickAction.setOnPreferenceClickListener(this);

            weekdayClickAction = findPreference("weekdayClickAction");
            weekdayClickAction.setOnPreferenceClickListener(this);

            monthClickAction = findPreference("monthClickAction");
            monthClickAction.setOnPreferenceClickListener(this);

            myWeatherLocations = findPreference("myWeatherLocations");
            myWeatherLocations.setOnPreferenceClickListener(this);

            // update disabled preferences
            updateAmPmEnabled();
            // Aligns every dependent preference with the stored checkbox values. This must run
            // after all the lookups, because these helpers dereference the fields.
            updateBatteryPositionEnabled();
            updateWifiDependentEnabled();
            updateLocationEnabled();
            updateForecastLayoutEnabled();
            updateTextColorsEnabled();
            updateDateInfoEnabled();
            updateHourActionEnabled();
            updateMinutesActionEnabled();
            // Reads the current checkbox state directly. The change listener covers later edits.
            setWeatherDetailsEnabled(hideWeather.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onDestroy() {
		// Widgets are refreshed once more when the screen is destroyed, after the superclass call.
		super.onDestroy();
		updateWidgets();
	}

	@Override
	protected void onPause() {
        try {
            // Matches the registration in onResume. An exception, for example when nothing was
            // registered, is printed and the rest of onPause still runs.
            unregisterReceiver(colorResetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Dismisses the shared dialog so it does not remain attached to a paused window.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
	        // update tracker if freq or distance was changed
        	int a = AppSettings.preferences.getInt("locationMinRefreshTime", 30);
        	int b = AppSettings.preferences.getInt("locationMinRefreshDistance", 5);
        	// For example, if onResume recorded 30 and 5 and the time is now 60, the tracker is
        	// reconfigured. The values are re-read from the preferences rather than taken from
        	// this screen's fields.
        	if (lastRefreshTime != a || lastRefreshDistance != b) {
        		updateLocationTracker();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // Runs on every pause, so leaving the screen always refreshes the widgets.
        updateWidgets();
        // the chime, the refresh period and the alerts take effect without a reboot
        BootCompletedReceiver.startJobs(this);

		// super.onPause runs last, after the tracker, widgets and jobs have been brought up to date.
		super.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Dispatches on the key. Returning true lets the preference store the new value. Any other
		// key returns false, and per the Preference contract that leaves the value unsaved.
		if (preference.getKey().equals("logActivity")) {
			// Updates the in-memory logging flag at once, so logging starts or stops without a
			// restart.
			AppSettings.logActivity = (Boolean) newValue;
			return true;

		} else if (preference.getKey().equals("useMyLocation")) {
			// Turns location backup on or off with the incoming value. Enabled states are
			// refreshed separately by the click callback.
			AppSettings.locationBackupFiles.setEnabled((Boolean) newValue);
			return true;
			
		} else if (preference.getKey().equals("useGps")) {
			// The checkbox takes the new value first, so updateLocationTracker reads the new GPS
			// state.
			useGps.setChecked((Boolean) newValue);
			updateLocationTracker();
			return true;
			
		} else if (preference.getKey().equals("weatherLanguage")) {
			// The chosen language code is logged and applied as the app locale straight away.
			String lang = (String) newValue;
            AdHelper.log("Setting new locale to " + lang);
			AppInfo.setLocale(this, lang);
			
			return true;
		} else if (preference.getKey().equals("hideWeather")) {
		
			// Uses newValue because the checkbox still holds its old state while this callback
			// runs.
			setWeatherDetailsEnabled((Boolean) newValue);
			return true;
		}
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The first five keys are checked with separate ifs, and the rest form one else-if chain
		// starting at weatherIconsTheme. Keys are distinct, so one branch at most does any work.
		// CheckBoxPreference toggles itself before this listener runs, so the update helpers see
		// the new checked state.
		try {
            if (preference.getKey().equals("settingsAbout")) {
                try {
                    startActivity(new Intent(getBaseContext(), About.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            
            // Builds a share intent with an HTML text body and offers it through a chooser titled
            // from the share_widget string.
            if (preference.getKey().equals("settingsShare")) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, 
                		getString(R.string.share_title));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
                sendIntent.putExtra(Intent.EXTRA_TEXT, 
                		Html.fromHtml("3D Flip Clock & World Weather Widget<br/><br/>http://market.android.com/details?id=com.zalrotra.d3flipclockweather"));
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_widget)));
            }

            if (preference.getKey().equals("downloadSkins")) {
                try {
                    startActivity(new Intent(getBaseContext(), ExternalThemeSelectionActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }        	

            // The selection screen receives this app's package name as the "package_name" extra.
            if (preference.getKey().equals("widgetThemeSelection")) {
                try {
                    Intent intent = new Intent(getBaseContext(), WidgetThemeSelectionActivity.class);
                    intent.putExtra("package_name", "com.zalrotra.d3flipclockweather");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (preference.getKey().equals("timeFontSelection")) {
                try {
                    startActivity(new Intent(getBaseContext(), FontSelectionActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			// This starts the else-if chain; only one of the branches below it can run per click.
			if (preference.getKey().equals("weatherIconsTheme")) {
                try {
                    startActivity(new Intent(getBaseContext(), WeatherIconsThemeSelectionActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

			} else if (preference.getKey().equals("settingsHelp")) {
                try {
                    Intent helpIntent = new Intent(getBaseContext(), ViewHtmlActivity.class);
                    // Help is shown as a bundled asset page through ViewHtmlActivity.
                    helpIntent.putExtra("p_html_file", "file:///android_asset/help.html");
                    startActivity(helpIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

			} else if (preference.getKey().equals("settingsReleaseNotes")) {
                // Release notes open in a dialog built from a bundled asset, with localized title
                // and close-button text.
                HtmlDialog.show(this,
                        "file:///android_asset/release_notes.html",
                        getResources().getString(R.string.release_notes),
                        getResources().getString(R.string.button_close));

			} else if (preference.getKey().equals("useMyLocation")) {
                // Runs after the box has toggled, so selectLocation, useGps and
                // displayLocationTime follow the new value.
                updateLocationEnabled();

			} else if (preference.getKey().equals("newWeatherForecastLayout")) {
                updateForecastLayoutEnabled();

			} else if (preference.getKey().equals("selectLocation")) {
                try {
                    Intent intent = new Intent(getBaseContext(), SelectLocationActivity.class);
                    // The "p_add_to_ml" extra is "0". Request code 100 is accepted in
                    // onActivityResult but triggers no work there.
                    intent.putExtra("p_add_to_ml", "0");
                    startActivityForResult(intent, 100);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

			} else if (preference.getKey().equals("display24HourTime")) {
                updateAmPmEnabled();

			} else if (preference.getKey().equals("displayBatteryLevel")) {
                updateBatteryPositionEnabled();

			} else if (preference.getKey().equals("backupLocations")) {
                // One listener serves both the Yes and No buttons of the overwrite dialog.
                BackupLocationsListener bll = new BackupLocationsListener(this);

                // check if a backup already exists
                if (LocationBackup.backupExists(this)) {
                    // An existing backup is overwritten only after the user confirms.
                    try {
                        AlertDialog.Builder b = new AlertDialog.Builder(this);
                        b.setTitle(getResources()
                                .getString(R.string.lbr_backup_locations))
                                .setMessage(getResources().getString(R.string.lbr_confirm_overwrite_locations))
                                .setPositiveButton(getResources().getString(R.string.ls_yes), bll)
                                .setNegativeButton(getResources().getString(R.string.ls_no), bll)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // With no earlier backup, locations are saved at once without asking. The
                    // string argument identifies this caller.
                    boolean r = LocationBackup.saveLocations(getBaseContext(),
                            LocationBackupFiles.LocationStore,
                            "Preferences.backupLocations", true);

                    if (!r) {
                        AdHelper.log("Error saving locations (backup 2)");
                    } else {
                        // The count message is shown only when the save above succeeded.
                        AdHelper.showMessage(getBaseContext(), String.format(getResources()
                                        .getString(R.string.lbr_locations_backed_up),
                                LocationBackup.getLocationCount(getBaseContext(), true)));
                    }
                }

			} else if (preference.getKey().equals("restoreLocations")) {

                // Restore needs an existing backup. Without one, only a message is shown;
                // otherwise the user confirms first through RestoreLocationsListener.
                if (!LocationBackup.backupExists(this)) {
                    AdHelper.showMessage(this, getString(R.string.lbr_no_backup_found));
                } else {
                    RestoreLocationsListener rll = new RestoreLocationsListener(this);

                    try {
                        AlertDialog.Builder b = new AlertDialog.Builder(this);
                        b.setTitle(getResources().getString(R.string.lbr_restore_locations))
                                .setMessage(getResources().getString(R.string.lbr_confirm_restore_locations))
                                .setPositiveButton(getResources().getString(R.string.ls_yes), rll)
                                .setNegativeButton(getResources().getString(R.string.ls_no), rll)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

			} else if (preference.getKey().equals("backupSettings")) {

                // Asks for a settings name, with "settings" filled in as the default. The EditText
                // is handed to the Ok listener, and Cancel gets its own listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Save settings");
                builder.setMessage("Enter a name for the settings");

                final EditText ed = new EditText(this);
                builder.setView(ed);
                ed.setText("settings");

                builder.setPositiveButton("Ok",
                        new SaveSettingsListener(this, ed));

                builder.setNegativeButton("Cancel",
                        new SaveSettingsCancelListener(this));

                builder.show();

			} else if (preference.getKey().equals("restoreSettings")) {

                Intent intent = new Intent(getBaseContext(), SettingsSelectionActivity.class);
                // Request code 105 routes the chosen file name to the restore branch of
                // onActivityResult.
                startActivityForResult(intent, 105);

			} else if (preference.getKey().equals("displayDateInfo")) {
                updateDateInfoEnabled();

			} else if (preference.getKey().equals("useDefaultTextColors")) {
                updateTextColorsEnabled();

			} else if (preference.getKey().equals("textColor")) {
                showColorPicker("textColor");

			} else if (preference.getKey().equals("timeColor")) {
                // Each color key opens the picker for the preference of the same name, so the
                // picker reads and writes exactly that key.
                showColorPicker("timeColor");

			} else if (preference.getKey().equals("nextAlarmColor")) {
                showColorPicker("nextAlarmColor");

			} else if (preference.getKey().equals("amPmColor")) {
                showColorPicker("amPmColor");

			} else if (preference.getKey().equals("dateColor")) {
                showColorPicker("dateColor");

			} else if (preference.getKey().equals("locationColor")) {
                showColorPicker("locationColor");

			} else if (preference.getKey().equals("weatherConditionColor")) {
                showColorPicker("weatherConditionColor");

			} else if (preference.getKey().equals("temperatureColor")) {
                showColorPicker("temperatureColor");

			} else if (preference.getKey().equals("hiColor")) {
                showColorPicker("hiColor");

			} else if (preference.getKey().equals("loColor")) {
                showColorPicker("loColor");

			} else if (preference.getKey().equals("batteryColor")) {
                showColorPicker("batteryColor");

			} else if (preference.getKey().equals("lastUpdateColor")) {
                showColorPicker("lastUpdateColor");

			} else if (preference.getKey().equals("myWeatherLocations")) {
                try {
                    Intent intent = new Intent(getBaseContext(), MyWeatherLocationsActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

			} else if (preference.getKey().equals("hourClickAction")) {
                // Each click action passes its own pair of package and class key names to the
                // application selector.
                openApplicationSelector("hourClickPackageName",
                        "hourClickClassName");
			} else if (preference.getKey().equals("minutesClickAction")) {
                openApplicationSelector("minutesClickPackageName",
                        "minutesClickClassName");
			} else if (preference.getKey().equals("weekdayClickAction")) {
                openApplicationSelector("weekdayClickPackageName",
                        "weekdayClickClassName");
			} else if (preference.getKey().equals("monthClickAction")) {
                openApplicationSelector("monthClickPackageName",
                        "monthClickClassName");
			} else if (preference.getKey()
					.equals("useDefaultAlarmApplication")) {
                updateHourActionEnabled();

			} else if (preference.getKey().equals("useDefaultMinutesAction")) {
                updateMinutesActionEnabled();

			} else if (preference.getKey().equals(
					"update_only_on_wifi_available")) {
                updateWifiDependentEnabled();

			} else if (preference.getKey().equals("sendLog")) {
					
				// The log file comes from AdHelper, and the recipient address comes from a string
				// resource.
				File logFile = AdHelper.getLogFile();
        		String devEmail = getResources().getString(R.string.dev_email);
				
				// Mail is offered only when the log file exists. The file is attached through the
				// app's file provider, which lets the mail app read it.
				if (logFile.exists()) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{devEmail});
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Log report");
					sendIntent.setType("text/plain");
					// The authority is the package name plus ".fileprovider", and it has to match
					// the provider declared for the app, or getUriForFile throws and the outer
					// catch swallows it.
					sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", logFile));
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_TEXT, "com.zalrotra.d3flipclockweather");
					startActivity(sendIntent);
				} else {
					AdHelper.showMessage(this, "No log file found.");
				}
				
			} else if (preference.getKey().equals("clearCache")) {

                // delete files in files directory fitting the pattern abcd1234
                File directory = new File(AdHelper.getFilesPath());
                // The pattern must match the whole file name: "abcd1234" is deleted, while
                // "abc1234" and "abcd12345" are kept.
                boolean result = AppInfo.deleteFilesMatching(directory,
                        "^[a-zA-Z]{4}[0-9]{4}$");
                if (result) {
                    AdHelper.showMessage(this, getResources().getString(R.string.msg_cached_files_deleted));
                } else {
                    AdHelper.showMessage(this, getResources().getString(R.string.msg_error_deleting_cached_files));
                }

                // A second pass removes files whose names start with "wc". Each pass reports its
                // own result, so the user sees two messages.
                result = AppInfo.deleteFilesStartingWith(new File(AdHelper.getFilesPath()), "wc");
                if (result) {
                    AdHelper.showMessage(this, getResources().getString(R.string.msg_cached_files_deleted));
                } else {
                    AdHelper.showMessage(this, getResources().getString(R.string.msg_error_deleting_cached_files));
                }
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always returns false, so a click is never marked as consumed.
		return false;
	}

	@Override
	protected void onResume() {
        super.onResume();

        try {
            // These snapshots are compared in onPause to decide whether the location tracker needs
            // reconfiguring.
            gpsWasEnabled = useGps.isChecked();

            lastRefreshTime = AppSettings.preferences.getInt("locationMinRefreshTime", 30);
            lastRefreshDistance = AppSettings.preferences.getInt("locationMinRefreshDistance", 5);

            // register the receiver
            IntentFilter filter = new IntentFilter("com.zalrotra.d3flipclockweather.DISABLE_CUSTOM_COLORS");
            // A new receiver is made on every resume, paired with the unregister call in onPause.
            // Failures are printed and the screen still resumes.
            colorResetReceiver = new ColorResetReceiver(this);
            registerReceiver(colorResetReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
