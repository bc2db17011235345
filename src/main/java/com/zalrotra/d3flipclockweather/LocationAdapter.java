package com.zalrotra.d3flipclockweather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import java.util.List;

/**
 * Rows of the saved locations: the place name over its full name.
 */
final class LocationAdapter extends ArrayAdapter<WeatherLocation> {

	/**
	 * The raw list is cast unchecked. An element that is not a WeatherLocation fails only when its
	 * row is drawn.
	 */
	@SuppressWarnings("unchecked")
	LocationAdapter(Context context, List locations) {
		// super fills text1 with toString, which getView then overwrites. text2 is filled only in
		// getView.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, (List<WeatherLocation>) locations);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		WeatherLocation location = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(location.locationName);
		((TextView) row.findViewById(android.R.id.text2)).setText(location.displayName);
		return row;
	}
}
