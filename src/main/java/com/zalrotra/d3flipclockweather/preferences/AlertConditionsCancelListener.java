package com.zalrotra.d3flipclockweather.preferences;

import android.content.DialogInterface;

/**
 * Cancel in the alert conditions dialog: nothing is stored.
 */
final class AlertConditionsCancelListener implements DialogInterface.OnClickListener {

	private final WeatherAlertConditionsSelectionFragment fragment;

	AlertConditionsCancelListener(WeatherAlertConditionsSelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the dialog closes; ticks already made stay in the fragment's fields but are not
		// stored.
		dialog.cancel();
	}
}
