package com.zalrotra.d3flipclockweather;

import android.content.DialogInterface;

/**
 * Cancel in a settings colour picker: nothing is stored.
 */
final class ColorCancelListener implements DialogInterface.OnClickListener {

	private final PreferencesActivity activity;

	ColorCancelListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picker only closes; the stored colour is left as it was.
		dialog.dismiss();
	}
}
