package com.zalrotra.common.weather.alerts;

import android.content.Context;

import com.zalrotra.d3flipclockweather.R;

import common.AppSettings;

/**
 * The severe weather conditions the app knows (ids 1..n, in the order of the
 * "alert_condition_names" array) and the setting that says whether each is chosen.
 */
public final class AlertConditionsRegistry {

	private static final AlertConditionsRegistry INSTANCE = new AlertConditionsRegistry();

	private AlertConditionsRegistry() {
	}

	public static AlertConditionsRegistry getInstance() {
		return INSTANCE;
	}

	/** The conditions, each marked chosen or not from the settings. */
	public AlertConditionList getConditions(Context context) {
		AlertConditionList list = new AlertConditionList();
		String[] names = context.getResources().getStringArray(R.array.alert_condition_names);
		// Ids are 1-based while list indexes stay 0-based. names[0] gets id "1" and reads setting
		// "alert_condition_1".
		for (int i = 0; i < names.length; i++) {
			String id = String.valueOf(i + 1);
			list.add(id, names[i]);
			// A condition never set reads as not chosen.
			list.setSelected(i, AppSettings.getInstance().getBoolean(context, getPreferenceKey(i + 1), false));
		}
		return list;
	}

	/**
	 * For example, id 3 gives "alert_condition_3".
	 */
	public String getPreferenceKey(int conditionId) {
		return "alert_condition_" + conditionId;
	}
}
