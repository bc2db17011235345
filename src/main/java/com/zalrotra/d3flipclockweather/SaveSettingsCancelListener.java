package com.zalrotra.d3flipclockweather;

import android.content.DialogInterface;

/**
 * Cancel in "Save settings": nothing is saved.
 */
final class SaveSettingsCancelListener implements DialogInterface.OnClickListener {

	private final PreferencesActivity activity;

	SaveSettingsCancelListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel, unlike dismiss, also runs the dialog's cancel listener if one is set.
		dialog.cancel();
	}
}
