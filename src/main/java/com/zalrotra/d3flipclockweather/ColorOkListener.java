package com.zalrotra.d3flipclockweather;

import android.content.DialogInterface;

import com.zalrotra.colorpicker.ColorPickerDialog;

/**
 * OK in a settings colour picker: the chosen colour is stored under the picker's setting.
 */
final class ColorOkListener implements DialogInterface.OnClickListener {

	private final PreferencesActivity activity;
	private final String key;
	private final ColorPickerDialog picker;

	ColorOkListener(PreferencesActivity activity, String key, ColorPickerDialog picker) {
		this.activity = activity;
		this.key = key;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The value is the picker's alpha plus the slider RGB. AppSettings.preferences must
		// already exist.
		AppSettings.preferences.setInt(key, picker.getColor());
		dialog.dismiss();
	}
}
