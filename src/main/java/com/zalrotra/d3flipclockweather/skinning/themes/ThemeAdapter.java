package com.zalrotra.d3flipclockweather.skinning.themes;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the skin picker: the skin's name over its description, on the skin's card colour.
 */
final class ThemeAdapter extends ArrayAdapter<ThemeItem> {

	@SuppressWarnings("unchecked")
	ThemeAdapter(Activity activity, List themes) {
		// With the text1 id the base class first fills the title with toString; getView then sets
		// both lines itself.
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, (List<ThemeItem>) themes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		ThemeItem item = getItem(position);
		TextView title = row.findViewById(android.R.id.text1);
		TextView description = row.findViewById(android.R.id.text2);
		title.setText(item.name);
		description.setText(item.description);
		// the skin's own colours, dimmed behind the text so it stays readable either way
		row.setBackgroundColor(item.color3 == Color.BLACK ? Color.rgb(0x42, 0x42, 0x42) : Color.rgb(0xEE, 0xEE, 0xEE));
		// Only black counts as dark; every other card colour gets the light row with black text.
		int text = item.color3 == Color.BLACK ? Color.WHITE : Color.BLACK;
		title.setTextColor(text);
		description.setTextColor(text);
		return row;
	}

	/** Lets go of the rows' views. */
	void recycle() {
		setNotifyOnChange(false);
	}
}
