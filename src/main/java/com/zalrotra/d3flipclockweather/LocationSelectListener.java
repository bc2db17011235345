package com.zalrotra.d3flipclockweather;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A pick in the forecast screen's location list: the first entry adds a new location, entry p
 * shows location p-1.
 */
final class LocationSelectListener implements AdapterView.OnItemClickListener {

	private final WeatherForecastActivity activity;
	private final AlertDialog dialog;

	LocationSelectListener(WeatherForecastActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog closes in both cases.
		dialog.dismiss();
		if (position == 0) {
			// locationsOpened is set before the location screen starts.
			activity.locationsOpened = true;
			Intent intent = new Intent(activity, SelectLocationActivity.class);
			intent.putExtra("p_add_to_ml", "1");
			activity.startActivityForResult(intent, 0);
		} else {
			// Position 3 shows location index 2. currentIndex is static, so other screens see the
			// change.
			WeatherForecastActivity.currentIndex = position - 1;
			activity.showLocation(WeatherForecastActivity.currentIndex);
		}
	}
}
