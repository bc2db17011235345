package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrotra.d3flipclockweather.b.WeatherCallback;
import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * A screen told on its main thread that the weather request it made has ended.
 */
public interface WeatherUpdateListener extends WeatherCallback {

	void onUpdateFinished(Context context, boolean success, int remoteViewsUpdateDataKey);

	@Override
	default void onWeatherUpdated(int index, boolean success) {
		Context context = AdHelper.getContext();
		// The context is read on the caller's thread, and onUpdateFinished runs later on the main
		// thread. The index arrives as its last argument.
		new Handler(Looper.getMainLooper()).post(() -> onUpdateFinished(context, success, index));
	}
}
