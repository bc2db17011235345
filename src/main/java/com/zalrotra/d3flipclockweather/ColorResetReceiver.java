package com.zalrotra.d3flipclockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;

/**
 * A new skin brings its own text colours: the settings screen switches back to the default
 * colours, which disables the custom colour options.
 */
final class ColorResetReceiver extends BroadcastReceiver {

	private final PreferencesActivity activity;

	ColorResetReceiver(PreferencesActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// When this screen has no such entry, findPreference gives null and nothing happens.
		CheckBoxPreference useDefault = (CheckBoxPreference) activity.findPreference("useDefaultTextColors");
		if (useDefault != null) {
			useDefault.setChecked(true);
			// setChecked does not fire the click listener, so the click handling is run by hand as
			// for a tap.
			activity.onPreferenceClick(useDefault);
		}
	}
}
