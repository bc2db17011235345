package common;

import android.content.Context;

import com.zalrotra.d3flipclockweather.b.WeatherCallback;

/**
 * After a weather update asked for by a widget update: the widgets show the new report.
 */
public final class UpdateServiceCallback implements WeatherCallback {

	private final Context context;

	public UpdateServiceCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onWeatherUpdated(int index, boolean success) {
		// A failed update leaves the widgets as they were drawn; only a new report calls for a
		// redraw.
		if (success) {
			WidgetUpdater.updateWidgets(context, null);
		}
	}
}
