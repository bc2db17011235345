package com.zalrotra.d3flipclockweather.preferences;

import android.content.DialogInterface;

/**
 * A condition ticked or unticked in the alert conditions dialog.
 */
final class AlertConditionChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	private final WeatherAlertConditionsSelectionFragment fragment;

	AlertConditionChoiceListener(WeatherAlertConditionsSelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the row index; checkedStates and alertConditions share that order and are kept
		// in step.
		fragment.checkedStates[which] = isChecked;
		fragment.alertConditions.setSelected(which, isChecked);
	}
}
