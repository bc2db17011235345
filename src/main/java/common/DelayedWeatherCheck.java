package common;

import android.content.Context;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;

/**
 * Run a little after the network came back: fetches the weather when it is due.
 */
public final class DelayedWeatherCheck implements Runnable {

	private final Context context;

	public DelayedWeatherCheck(Context context) {
		// Application context, so a delayed run does not keep a screen alive.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		// Checked when it runs, not when posted, so a fetch done in the meantime is not repeated.
		if (UpdateHelper.isWeatherDue(context)) {
			WeatherUtils.requestWeatherUpdate(context,
					AppSettings.getInstance().getBoolean(context, "notifyOnWeatherUpdates", false), null, -1);
		}
	}
}
