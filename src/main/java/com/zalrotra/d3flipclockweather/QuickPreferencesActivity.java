/*
 * Short settings screen that binds its checkboxes to the preference file the app shares through
 * AppPreferences. Ticking 24-hour time disables the AM/PM option. When the screen pauses, a change
 * to "useMyLocation" since creation is passed to the location tracker, and the screen finishes.
 * Back refreshes the widgets and, when the screen was opened with "launch_weather_forecast" set to
 * "1", opens the forecast. The change listener is registered in onResume and removed in onPause so
 * the two stay paired.
 */
package com.zalrotra.d3flipclockweather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.zalrotra.utilities.AppPreferences;

public class QuickPreferencesActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * Static, so onCreate sets it again on each launch.
     */
    private static boolean launchForecast = false;
    /**
     * Value of "useMyLocation" when the screen opened; onPause compares against it so the tracker
     * is touched only on a real change.
     */
    private boolean initialUseMyLocation = false;
    private CheckBoxPreference hour24Preference;
    private CheckBoxPreference amPmPreference;
    private CheckBoxPreference dateInfoPreference;
    private CheckBoxPreference useMyLocationPreference;

    /**
     * AM/PM only matters for 12-hour display, so it is disabled while 24-hour time is checked.
     */
    private void updateAmPmEnabled() {
        try {
            amPmPreference.setEnabled(!hour24Preference.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Runs before the widget update and the forecast launch; an exception from it is caught so
        // that those still happen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // update the widgets
        try {
            if (AppSettings.widgetUpdater != null)
                AppSettings.widgetUpdater.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (launchForecast) {
            Intent mainIntent = new Intent().setClass(getBaseContext(), WeatherForecastActivity.class);
            startActivity(mainIntent);
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra gives false, so a flag set by an earlier launch does not carry over.
            launchForecast = "1".equals(getIntent().getStringExtra("launch_weather_forecast"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The caller always receives RESULT_OK with the launching intent, whatever is changed
            // here.
            setResult(RESULT_OK, getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
        	if (AppSettings.prefs == null) {
        		AppSettings.prefs = new AppPreferences(this, "com.zalrotra.d3flipclockweather");
        	}
            // The file name must be set before the XML is inflated, so that the preferences read
            // and write the same file AppPreferences uses.
            getPreferenceManager().setSharedPreferencesName("com.zalrotra.d3flipclockweather");
            addPreferencesFromResource(R.xml.quick_preferences);
            amPmPreference = (CheckBoxPreference) findPreference("displayAmPm");
            hour24Preference = (CheckBoxPreference) findPreference("display24HourTime");
            hour24Preference.setOnPreferenceClickListener(this);
            dateInfoPreference = (CheckBoxPreference) findPreference("displayDateInfo");
            dateInfoPreference.setOnPreferenceClickListener(this);
            useMyLocationPreference = (CheckBoxPreference) findPreference("useMyLocation");
            useMyLocationPreference.setOnPreferenceClickListener(this);
            findPreference("selectLocation").setIntent(new Intent(this, SelectLocationActivity.class).putExtra("p_add_to_ml", "0"));

            // Read after inflation, so it holds the stored value.
            initialUseMyLocation = useMyLocationPreference.isChecked();

            updateAmPmEnabled();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // onBackPressed is called by hand on versions after DONUT; the key is then consumed, so
        // back handling runs once and the forecast is opened once.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)) {
            this.onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);

            // A null location tracker throws here and is caught, so the finish below still runs.
            if (initialUseMyLocation != useMyLocationPreference.isChecked()) {
                AppSettings.locationBackupFiles.setEnabled(useMyLocationPreference.isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Leaving the screen in any way ends it, so it never resumes in the background.
        finish();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    /**
     * Called after the checkbox has toggled, so isChecked already holds the new value. Returning
     * false lets the default click handling go on.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        try {
            if (preference.getKey().equals("useMyLocation")) {
            } else if (preference.getKey().equals("display24HourTime")) {
                updateAmPmEnabled();
            } else if (preference.getKey().equals("displayDateInfo")) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        try {
            if (key.equals("weatherServer")) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
