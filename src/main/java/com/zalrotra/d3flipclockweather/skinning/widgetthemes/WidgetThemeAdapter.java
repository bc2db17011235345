package com.zalrotra.d3flipclockweather.skinning.widgetthemes;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import o.WidgetTheme;

/**
 * Rows of the newer skin picker: each skin's name, in its digits colour on its card colour.
 */
final class WidgetThemeAdapter extends ArrayAdapter<WidgetTheme> {

	WidgetThemeAdapter(WeakReference<Activity> activity, ArrayList<WidgetTheme> themes) {
		super(activity.get(), android.R.layout.simple_list_item_1, themes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because simple_list_item_1's root view is a TextView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		WidgetTheme theme = getItem(position);
		row.setText(theme.name);
		row.setTextColor(theme.fontColor);
		// Only an exact match with Color.BLACK gets the dark grey card; every other colour gets
		// the light grey one.
		row.setBackgroundColor(theme.topRectangleFontColor == Color.BLACK ? Color.rgb(0x42, 0x42, 0x42)
				: Color.rgb(0xEE, 0xEE, 0xEE));
		return row;
	}
}
