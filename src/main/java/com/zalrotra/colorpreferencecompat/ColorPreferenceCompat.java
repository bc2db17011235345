/*
 * Stores one color as a persisted int preference and shows it as a swatch in the preference row.
 * The constructor reads the column count, swatch shape, layout size, dialog mode and color list
 * from XML attributes. A click opens either a fragment picker through ColorDialogHelper or a plain
 * ColorPickerDialog. The chosen color comes back through onColorSelected into setValue, which
 * updates currentValue, persists it and redraws the row, so onBindViewHolder draws the last
 * accepted value.
 */
package com.zalrotra.colorpreferencecompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.zalrotra.d3flipclockweather.R;

import o.BackgroundFactory;
import o.ColorDialogHelper;
import o.ColorPicker;
import o.ColorPickerClickListener;
import o.ColorPickerDialog;
import o.ColorShape;

public class ColorPreferenceCompat extends Preference implements ColorPicker.OnColorSelectedListener
{
    /**
     * Palette handed to the fragment picker; stays empty until the constructor fills it from the
     * attribute's array resource.
     */
    private int[] colorValues = new int[0];
    private int currentValue = 0;

    private ColorShape shape;
    private int columns;
    private int layoutId = R.layout.pref_color_layout;
    private int largeLayoutId = R.layout.pref_color_layout_large;

    private boolean useDialogFragment = true;

    public ColorPreferenceCompat(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        columns = 5;
        shape = ColorShape.CIRCLE;
        // A value of 2 selects the large widget layout; 1 and any other value select the regular
        // one.
        int layout = 1;

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, BackgroundFactory.colorPreferenceAttrs, 0, 0);

        // attributes are read by their index within the color preference styleable
        try {
            columns = typedArray.getInteger(2, columns);
            try {
                // The shape attribute may be an integer. If reading it as one throws, it is read
                // as text instead: "circle" in any letter case gives shape 1, any other text gives
                // 2, and no text gives 1.
                shape = ColorShape.ofValue(typedArray.getInteger(1, 1));
            } catch (Exception e){
                String shapeString = typedArray.getString(1);
                if (shapeString != null) {
                    if (shapeString.toLowerCase().equals("circle")) {
                        shape = ColorShape.ofValue(1);
                    } else {
                        shape = ColorShape.ofValue(2);
                    }
                } else {
                    shape = ColorShape.ofValue(1);
                }
            }
            layout = typedArray.getInteger(4, layout);
            useDialogFragment = typedArray.getBoolean(3, true);
            // Falls back to the default color array when the attribute is absent.
            int arrayId = typedArray.getResourceId(0, R.array.default_color_choice_values);
            boolean isHex = false;
            String [] colorStrings = getContext().getResources().getStringArray(arrayId);
            int [] colorInts = getContext().getResources().getIntArray(arrayId);
            int count;
            // The same array is read both as strings and as ints. A non-null first string means it
            // holds color strings such as "#FF0000", which Color.parseColor turns into ints.
            // Otherwise the int values are copied as they are.
            if (colorStrings[0] != null)
            {
                isHex = true;
                count = colorStrings.length;
            }
            else
                count = colorInts.length;

            colorValues = new int[count];
            for (int i = 0; i < count; i++)
            {
                if (isHex)
                    colorValues[i] = Color.parseColor(colorStrings[i]);
                else
                    colorValues[i] = colorInts[i];
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even when parsing a color string
            // throws.
            typedArray.recycle();
        }

        setWidgetLayoutResource(layout == 2 ? largeLayoutId : layoutId);
    }

    @Override
    public final void onColorSelected(int newColor)
    {
        setValue(newColor);
    }

    @Override
    public final void onAttached()
    {
        super.onAttached();
        // Attaches under the same "color_" plus key tag that showDialog uses, so both refer to the
        // same picker for this preference.
        if (useDialogFragment)
            ColorDialogHelper.attach(getContext(), this, "color_" + getKey());
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);
        // The widget layout may lack the swatch view, and binding is skipped then.
        ImageView imageView = (ImageView)holder.findViewById(R.id.color_view);
        if (imageView != null)
            ColorDialogHelper.bindView(imageView, currentValue, false, shape);
    }

    @Override
    protected final void onClick()
    {
        super.onClick();
        if (useDialogFragment)
            showDialog();
        else
            showDialogCompat();
    }

    @Override
    protected final Object onGetDefaultValue(TypedArray a, int index)
    {
        // Reads the default value attribute as an int, or 0 when it is absent; onSetInitialValue
        // then receives this value.
        return a.getInt(index, 0);
    }

    @Override
    protected final void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        // When restoring, uses the persisted int, or 0 if none is stored; otherwise it unboxes the
        // default from onGetDefaultValue. Both paths go through setValue, so a change listener can
        // still reject the value.
        setValue((restoreValue) ? getPersistedInt(0) : (Integer) defaultValue);
    }

    public final void setValue(int value)
    {
        // If a change listener returns false, nothing is stored or persisted and the row is not
        // redrawn.
        if (callChangeListener(value)) {
            currentValue = value;
            persistInt(value);
            notifyChanged();
        }
    }

    /**
     * Shows the color picker as a plain dialog instead of a dialog fragment
     */
    private void showDialogCompat()
    {
        try {
            final int initialValue = currentValue;
            // Both the old and the new color start as the current value, so the dialog opens
            // showing no change. The positive button's listener is given this preference and the
            // dialog.
            final ColorPickerDialog dialog = new ColorPickerDialog(getContext(), -1);
            dialog.configure();
            dialog.setOldColor(initialValue);
            dialog.setNewColor(initialValue);
            dialog.setButton(-1, "Ok", new ColorPickerClickListener(this, dialog, 0));
            dialog.show();
        } catch (Exception e){
            // Any failure while building or showing the dialog is only logged, so the click then
            // shows nothing.
            e.printStackTrace();
        }
    }

    private void showDialog()
    {
        String fragmentTag = "color_" + getKey();
        ColorDialogHelper.showDialog(getContext(), ColorPreferenceCompat.this, fragmentTag, columns, shape, colorValues, currentValue);
    }
}
