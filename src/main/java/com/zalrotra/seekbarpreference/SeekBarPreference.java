/*
 * Lets the user pick an integer on a slider in a dialog, then shows that value, with an optional
 * formatter and a suffix, both in the dialog and in the summary. When the dialog is requested,
 * onPreferenceDisplayDialog opens the nested dialog fragment. That fragment asks the preference
 * for its content through createView and hands the close result back through onDialogResult. The
 * preference and its dialog share currentValue and valueText: createView seeds them from the
 * persisted value, onProgressChanged updates them while the slider moves, and onDialogResult
 * persists currentValue only on a positive close. The slider counts from zero, so the stored value
 * is the slider progress plus minOffset.
 */
package com.zalrotra.seekbarpreference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.zalrotra.d3flipclockweather.R;

import o.OnCloseListener;
import o.ValueFormatter;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener, PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
    /**
     * Fallback used while nothing is persisted yet; it comes from android:defaultValue, or 50 when
     * that attribute is absent.
     */
    private final int defaultValue;
    private final String maxLabel;
    private final String minLabel;
    ValueFormatter formatter = null;
    OnCloseListener closeListener = null;
    /**
     * Value shown in the open dialog, in real units (slider progress plus minOffset); it is
     * persisted only when the dialog closes positively.
     */
    private int currentValue;
    private int maxValue;
    /**
     * Lowest selectable value; every conversion between the slider and real units adds or
     * subtracts it.
     */
    private int minOffset;
    private String suffix = "";
    /**
     * Bound by createView, so the slider callbacks depend on the dialog view having been built
     * first.
     */
    private TextView valueText;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The android:text attribute supplies the suffix shown after the number in the dialog and
        // in the summary; without it the suffix stays empty.
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text != null) {
            suffix = text;
        }
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);

        // Read parameters from attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppSeekBarPreference);
        // Example: sbp_min 10 and sbp_max 60 give createView a slider range of 0..50.
        minOffset = a.getInt(R.styleable.AppSeekBarPreference_sbp_min, 0);
        maxValue = a.getInt(R.styleable.AppSeekBarPreference_sbp_max, 100);
        minLabel = a.getString(R.styleable.AppSeekBarPreference_sbp_minLabel);
        maxLabel = a.getString(R.styleable.AppSeekBarPreference_sbp_maxLabel);
        a.recycle();
    }

    /**
     * The dialog fragment calls this for each new dialog view; it inflates the slider layout,
     * loads the stored value and binds the labels, the slider range and the value text.
     */
    @SuppressLint("SetTextI18n")
    protected final View createView() {
        // Reloading here means a cancelled edit from an earlier dialog is not carried into the
        // next one.
        currentValue = getPersistedInt(defaultValue);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_slider, null);

        TextView minText = layout.findViewById(R.id.min_value);
        minText.setText(minLabel);
        TextView maxText = layout.findViewById(R.id.max_value);
        maxText.setText(maxLabel);

        SeekBar seekBar = layout.findViewById(R.id.seek_bar);

        // With minOffset 10, maxValue 60 and a stored 35, the slider max becomes 50 and its
        // progress 25.
        seekBar.setMax(this.maxValue - minOffset);
        seekBar.setProgress(currentValue - minOffset);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = layout.findViewById(R.id.current_value);
        // The field itself gains the leading space, so the summary shows the spaced form from then
        // on; an empty suffix becomes a single space.
        if (!suffix.startsWith(" ")) {
            suffix = " " + suffix;
        }
        valueText.setText((formatter != null ? formatter.format(currentValue) : currentValue) + suffix);
        return layout;
    }

    /**
     * A cancelled dialog leaves both the stored value and the summary unchanged.
     */
    protected final void onDialogResult(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }

        if (shouldPersist()) {
            persistInt(currentValue);
        }
        // Makes the displayed row re-read getSummary, so the new value appears there.
        notifyChanged();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public final void setFormatter(ValueFormatter newFormatter) {
        formatter = newFormatter;
    }

    /**
     * Only dialogs built after this call see the new maximum, because createView reads it when it
     * sets the slider range.
     */
    public final void setMaxValue(int value) {
        maxValue = value;
    }

    public final void setMinOffset(int value) {
        minOffset = value;
    }

    public final void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public final CharSequence getSummary() {
        String summary;
        // If no summary is set, super.getSummary() is null and toString throws, so the empty
        // string is used instead.
        try {
            summary = super.getSummary().toString();
        } catch (Exception e) {
            e.printStackTrace();
            summary = "";
        }
        int value = getPersistedInt(defaultValue);
        try {
            // The summary acts as a format pattern with the value text as its only argument:
            // "Level %s" with value 40 and suffix " dB" gives "Level 40 dB".
            return String.format(summary, (formatter != null ? formatter.format(value) : value) + suffix);

        }
        catch (Exception e) {
            // If the summary is not a valid pattern, the bare value text is shown.
            return (formatter != null ? formatter.format(value) : value) + suffix;
        }
    }

    public final void setSuffix(String newSuffix) {
        // A suffix set here is shown exactly as given until createView next adds a leading space.
        suffix = newSuffix;
    }

    @Override
    public final boolean onPreferenceDisplayDialog(@NonNull PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        SeekBarDialogFragment dialogFragment = new SeekBarDialogFragment();
        // the dialog finds its preference by this key
        Bundle args = new Bundle(1);
        args.putString("key", preference.getKey());
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(preferenceFragmentCompat, 0);
        dialogFragment.show(preferenceFragmentCompat.getParentFragmentManager(), SeekBarDialogFragment.class.getSimpleName());
        return true;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        // Converts slider progress back to real units: progress 25 with minOffset 10 gives 35.
        currentValue = value + minOffset;
        valueText.setText((formatter != null ? formatter.format(currentValue) : currentValue) + suffix);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
    }

    /**
     * Hands view creation and the close result to the preference found under its key, and falls
     * back to the default behaviour for any other preference type.
     */
    public static class SeekBarDialogFragment extends PreferenceDialogFragmentCompat {
        @Override
        protected final View onCreateDialogView(Context context) {
            if (getPreference() instanceof SeekBarPreference) {
                SeekBarPreference pref = (SeekBarPreference) getPreference();
                return pref.createView();
            }
            return super.onCreateDialogView(context);
        }

        @Override
        public final void onDialogClosed(boolean positiveResult) {
            // Close results for other preference types are dropped.
            if (getPreference() instanceof SeekBarPreference) {
                SeekBarPreference pref = (SeekBarPreference) getPreference();
                pref.onDialogResult(positiveResult);
            }
        }
    }
}
