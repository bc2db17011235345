/*
 * Builds a multi-choice dialog of weather alert conditions whose checks start from the stored
 * per-condition preferences. Labels come from names, and initial states come from AppSettings
 * keyed by each condition id parsed as an int. The states are also copied into alertConditions,
 * and the choice, OK and cancel listeners each receive this fragment.
 */
package com.zalrotra.d3flipclockweather.preferences;

import android.app.Dialog;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrotra.common.weather.alerts.AlertConditionList;
import com.zalrotra.common.weather.alerts.AlertConditionsRegistry;
import com.zalrotra.d3flipclockweather.R;
import common.AppSettings;

public class WeatherAlertConditionsSelectionFragment extends DialogFragment {

    AlertConditionList alertConditions = null;
    boolean[] checkedStates = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        alertConditions = AlertConditionsRegistry.getInstance().getConditions(getActivity());

        CharSequence[] charSequenceItems = new CharSequence[alertConditions.size()];

        for (int i = 0; i < alertConditions.size(); i++) {
            // An index past the end of names gets a null label, so the item count always follows
            // size().
            charSequenceItems[i] = i >= alertConditions.names.size() ? null : alertConditions.names.get(i);
        }

        checkedStates = new boolean[alertConditions.size()];

        for (int i = 0; i < alertConditions.size(); i++) {
            int conditionId = 0;
            try {
                // An id that is not a number is printed and falls back to 0, so its check is read
                // from the key for condition 0.
                conditionId = Integer.parseInt(alertConditions.getId(i));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // An unset key reads as false, so conditions never chosen start unchecked.
            checkedStates[i] = AppSettings.getInstance()
                    .getBoolean(getActivity(), AlertConditionsRegistry.getInstance().getPreferenceKey(conditionId), false);
            alertConditions.setSelected(i, checkedStates[i]);
        }

        builder.setTitle(getResources().getString(R.string.weather_alerts))
                .setMultiChoiceItems(charSequenceItems, checkedStates, new AlertConditionChoiceListener(this))
                .setPositiveButton(getResources().getString(R.string.btnOk), new AlertConditionsOkListener(this))
                .setNegativeButton(getResources().getString(R.string.btnCancel), new AlertConditionsCancelListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
