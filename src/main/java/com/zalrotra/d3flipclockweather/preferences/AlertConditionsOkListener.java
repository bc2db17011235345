package com.zalrotra.d3flipclockweather.preferences;

import android.content.DialogInterface;

import com.zalrotra.common.weather.alerts.AlertConditionsRegistry;

import common.AppSettings;

/**
 * OK in the alert conditions dialog: each condition's choice is stored.
 */
final class AlertConditionsOkListener implements DialogInterface.OnClickListener {

	private final WeatherAlertConditionsSelectionFragment fragment;

	AlertConditionsOkListener(WeatherAlertConditionsSelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < fragment.alertConditions.size(); i++) {
			// Condition ids must be numeric strings, or parseInt throws here; the value stored
			// comes from checkedStates at the same index.
			int id = Integer.parseInt(fragment.alertConditions.getId(i));
			AppSettings.getInstance().putBoolean(fragment.requireContext(),
					AlertConditionsRegistry.getInstance().getPreferenceKey(id), fragment.checkedStates[i]);
		}
	}
}
