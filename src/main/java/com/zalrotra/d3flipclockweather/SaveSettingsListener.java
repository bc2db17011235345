package com.zalrotra.d3flipclockweather;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in "Save settings": the settings are saved under the typed name.
 */
final class SaveSettingsListener implements DialogInterface.OnClickListener {

	private final PreferencesActivity activity;
	private final EditText name;

	SaveSettingsListener(PreferencesActivity activity, EditText name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name is trimmed; a blank entry arrives as "" and is passed on as is.
		activity.saveSettings(name.getText().toString().trim());
	}
}
