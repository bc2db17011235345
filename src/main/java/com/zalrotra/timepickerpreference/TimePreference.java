/*
 * Lets the user pick a time of day in a dialog and stores it as an "hour:minute" string.
 * onSetInitialValue parses the stored or default string into the hour and minute fields. When the
 * dialog opens, the nested fragment has createTimePicker build a picker and setPickerTime load
 * those fields into it. On a positive close, persistTime reads the picker back into the fields,
 * offers the new string to the change listener and persists it if the listener accepts. The picker
 * calls branch on API level because the hour and minute accessors changed in Android M.
 */
package com.zalrotra.timepickerpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.zalrotra.d3flipclockweather.R;

public class TimePreference extends DialogPreference
        implements PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
    /**
     * Last time loaded or chosen, kept between dialogs; midnight until onSetInitialValue runs.
     */
    private int hour = 0;
    private int minute = 0;
    /**
     * Created anew for each dialog by createTimePicker and read back by persistTime.
     */
    private TimePicker timePicker = null;

    public TimePreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
        TypedArray a = ctxt.obtainStyledAttributes(attrs,
                R.styleable.TimePreference);
        // Button labels come from custom attributes; when an attribute is absent, getString
        // returns null and that null is passed on.
        String positiveText = a.getString(R.styleable.TimePreference_tp_positiveText);
        String negativeText = a.getString(R.styleable.TimePreference_tp_negativeText);
        a.recycle();
        setPositiveButtonText(positiveText);
        setNegativeButtonText(negativeText);
    }

    @SuppressWarnings("deprecation")
    protected final void setPickerTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    public final TimePicker createTimePicker(Context context) {
        timePicker = new TimePicker(context);
        return timePicker;
    }

    @SuppressWarnings("deprecation")
    protected final void persistTime(boolean positiveResult) {
        String time;

        if (positiveResult) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
            }

            // Neither part is zero-padded: 9:05 is stored as "9:5", which onSetInitialValue parses
            // back because Integer.parseInt accepts both "05" and "5".
            time = String.valueOf(hour) + ":" + String.valueOf(minute);

            // A listener returning false vetoes the change, so nothing is written, although the
            // fields already hold the picked time.
            if (callChangeListener(time)) {
                persistString(time);
            }
        }
    }

    @Override
    protected final Object onGetDefaultValue(TypedArray a, int index) {
        // Keeps the default as the raw attribute string, such as "07:30", for onSetInitialValue to
        // parse.
        return (a.getString(index));
    }

    @Override
    public final boolean onPreferenceDisplayDialog(PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        TimePreferenceDialogFragment dialogFragment = new TimePreferenceDialogFragment();
        // the dialog finds its preference by this key
        Bundle args = new Bundle(1);
        args.putString("key", preference.getKey());
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(preferenceFragmentCompat, 0);
        dialogFragment.show(preferenceFragmentCompat.getFragmentManager(), TimePreferenceDialogFragment.class.getSimpleName());
        return true;
    }

    @Override
    protected final void onSetInitialValue(boolean restore, Object defaultValue) {
        String time;
        if (restore) {
            if (defaultValue == null) {
                time = getPersistedString("00:00");
            } else {
                time = getPersistedString(defaultValue.toString());
            }
        } else {
            time = defaultValue.toString();
        }

        // Splits on the colon: "07:30" gives hour 7 and minute 30.
        hour = Integer.parseInt(time.split(":")[0]);
        minute = Integer.parseInt(time.split(":")[1]);
    }

    public static class TimePreferenceDialogFragment extends PreferenceDialogFragmentCompat {
        @Override
        protected final void onBindDialogView(View view) {
            // The dialog framework calls onCreateDialogView before binding, so the picker already
            // exists when the time is loaded into it.
            if (getPreference() instanceof TimePreference) {
                TimePreference pref = (TimePreference) getPreference();
                pref.setPickerTime();
            }
            super.onBindDialogView(view);
        }

        @Override
        protected final View onCreateDialogView(Context context) {
            if (getPreference() instanceof TimePreference) {
                TimePreference pref = (TimePreference) getPreference();
                return pref.createTimePicker(context);
            }
            return super.onCreateDialogView(context);
        }

        @Override
        public final void onDialogClosed(boolean positiveResult) {
            if (getPreference() instanceof TimePreference) {
                TimePreference pref = (TimePreference) getPreference();
                pref.persistTime(positiveResult);
            }
        }
    }
}
