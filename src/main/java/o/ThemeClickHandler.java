package o;

import androidx.activity.result.ActivityResult;

import com.zalrotra.d3flipclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;

/**
 * The answer of the premium trial screen opened from the icon pack picker.
 */
public final class ThemeClickHandler implements androidx.activity.result.ActivityResultCallback<ActivityResult> {

	private final WeatherIconsThemeSelectionActivity activity;

	public ThemeClickHandler(WeatherIconsThemeSelectionActivity activity, int unused) {
		this.activity = activity;
	}

	@Override
	public void onActivityResult(ActivityResult result) {
		WeatherIconsThemeSelectionActivity.onWatchAdResult(activity, result);
	}
}
