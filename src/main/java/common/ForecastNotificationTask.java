package common;

import android.content.Context;

import com.zalrotra.d3flipclockweather.WeatherForecastActivity;

/**
 * Shows the forecast notification (after a boot, say).
 */
public final class ForecastNotificationTask implements Runnable {

	private final Context context;

	public ForecastNotificationTask(Context context) {
		// Application context, so the task can outlive the screen or receiver that posted it.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		ForecastNotifier.update(context, WeatherForecastActivity.class);
	}
}
