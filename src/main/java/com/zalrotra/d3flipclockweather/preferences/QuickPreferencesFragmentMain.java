/*
 * Shows the quick settings screen from R.xml.quick_preferences: unit lists, a date-info checkbox,
 * a use-my-location checkbox and a select-location entry. onCreate inflates the screen, registers
 * this fragment as change and click listener, and sets each unit list's summary from its stored
 * value through UnitFormatter. onPreferenceChange refreshes a summary when a unit changes.
 * onPreferenceClick enables or disables select location or opens SelectLocationActivity, and
 * onPause logs to analytics when the use-my-location choice differs from the one read in onCreate.
 */
package com.zalrotra.d3flipclockweather.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.SelectLocationActivity;
import com.zalrotra.weather.base.UnitFormatter;

import common.AppSettings;
import common.ThemeHelper;
import o.AnalyticsManager;

public class QuickPreferencesFragmentMain extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private ListPreference windSpeedPref;
    private ListPreference temperaturePref;
    private ListPreference pressurePref;
    private ListPreference visibilityPref;
    private Preference selectLocationPref;
    private CheckBoxPreference useMyLocationPref;

    /**
     * The useMyLocation value read in onCreate, defaulting to true, so onPause can tell whether
     * the user changed it.
     */
    private boolean useMyLocation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.apply(getActivity());
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.d3flipclockweather");

        addPreferencesFromResource(R.xml.quick_preferences);

        // The toolbar is already found here, because PreferenceFragmentCompat.onCreate calls
        // onCreatePreferences from within super.onCreate.
        setToolbarTitle(getResources().getString(R.string.settings_category));
        showUpNavigation();

        // setup handlers and summaries
        selectLocationPref = findPreference("selectLocation");
        selectLocationPref.setOnPreferenceClickListener(this);

        CheckBoxPreference dateInfoPref = (CheckBoxPreference) findPreference("displayDateInfo");
        // onPreferenceClick matches no branch for this key, so a click only toggles the checkbox
        // as usual.
        dateInfoPref.setOnPreferenceClickListener(this);

        useMyLocationPref = (CheckBoxPreference) findPreference("useMyLocation");
        useMyLocationPref.setOnPreferenceClickListener(this);

        windSpeedPref = (ListPreference) findPreference("windSpeedUnit");
        if (windSpeedPref != null)
            windSpeedPref.setOnPreferenceChangeListener(this);
        temperaturePref = (ListPreference) findPreference("temperatureUnit");
        if (temperaturePref != null)
            temperaturePref.setOnPreferenceChangeListener(this);
        pressurePref = (ListPreference) findPreference("pressureUnit");
        if (pressurePref != null)
            pressurePref.setOnPreferenceChangeListener(this);
        visibilityPref = (ListPreference) findPreference("visibilityUnit");
        if (visibilityPref != null)
            visibilityPref.setOnPreferenceChangeListener(this);

        useMyLocation = AppSettings.getInstance()
                .getBoolean(getActivity(), "useMyLocation", true);

        if (getActivity() != null && !getActivity().isFinishing()) {
            // set summaries
            if (windSpeedPref != null)
                windSpeedPref.setSummary(UnitFormatter.getWindSpeedUnitName(getActivity(),
                        AppSettings.getInstance().getString(getActivity(), "windSpeedUnit", "mph")));
            if (temperaturePref != null)
                temperaturePref.setSummary(UnitFormatter.getTemperatureUnitName(getActivity(),
                        AppSettings.getInstance().getString(getActivity(), "temperatureUnit", "f")));
            if (pressurePref != null)
                pressurePref.setSummary(UnitFormatter.getPressureUnitName(getActivity(),
                        AppSettings.getInstance().getString(getActivity(), "pressureUnit", "mbar")));
            if (visibilityPref != null)
                visibilityPref.setSummary(UnitFormatter.getVisibilityUnitName(getActivity(),
                        AppSettings.getInstance().getString(getActivity(), "visibilityUnit", "mi")));
        }

        // Select location starts disabled whenever use my location is checked.
        updateSelectLocationState();
    }

    @Override
    public void onPause() {
        try {
            // For example, opening with use my location on, unchecking it and pausing logs false,
            // while toggling it twice logs nothing; exceptions are printed so super.onPause still
            // runs.
            if (useMyLocation != useMyLocationPref.isChecked()) {
                AnalyticsManager.getInstance(getActivity()).logUseMyLocation(useMyLocationPref.isChecked(), "QuickPreferencesActivity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            // Returning false rejects the change, so with no live activity the new unit is not
            // saved.
            return false;
        }

        if (preference.getKey().equals("windSpeedUnit")) {
            // newValue is cast to String, which holds for ListPreference values; returning true
            // afterwards accepts and saves the value.
            windSpeedPref.setSummary(UnitFormatter.getWindSpeedUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("temperatureUnit")) {
            temperaturePref.setSummary(UnitFormatter.getTemperatureUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("visibilityUnit")) {
            visibilityPref.setSummary(UnitFormatter.getVisibilityUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("pressureUnit")) {
            pressurePref.setSummary(UnitFormatter.getPressureUnitName(getActivity(), (String) newValue));
        } else {
            return false;
        }
        return true;
    }

    private void updateSelectLocationState() {
        try {
            selectLocationPref.setEnabled(!useMyLocationPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        try {
            if (preference.getKey().equals("useMyLocation")) {
                // The checkbox has already toggled when the click listener runs, so isChecked
                // reflects the new state.
                updateSelectLocationState();
            } else if (preference.getKey().equals("selectLocation")) {
                try {
                    Intent i = new Intent(getActivity(), SelectLocationActivity.class);
                    i.putExtra("p_add_to_ml", "0");
                    // Request code 100 marks the result coming back from the location picker.
                    startActivityForResult(i, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false lets the preference's default click handling continue.
        return false;
    }
}
