/*
 * Base preference fragment that keeps its values under the shared-preferences name
 * com.zalrotra.d3flipclockweather and drives the host activity's toolbar. onCreatePreferences
 * looks the toolbar up once, and setToolbarTitle and showUpNavigation act only after that lookup
 * has found it.
 */
package com.zalrotra.d3flipclockweather.preferences;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.zalrotra.d3flipclockweather.R;

public class PreferencesFragmentBase extends PreferenceFragmentCompat {

    private String title = "";
    Toolbar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.d3flipclockweather");

        // A missing or finishing activity returns before the lookup, leaving toolbar null so both
        // toolbar methods do nothing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // go back to previous activity
        toolbar = ((Toolbar) getActivity().findViewById(R.id.actionbar));
        try {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void setToolbarTitle(String _title) {
        // The title is recorded even when no toolbar has been found yet.
        title = _title;
        try {
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showUpNavigation() {
        try {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
