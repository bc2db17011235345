package o;

import com.zalrotra.d3flipclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;

/**
 * A tap on a pack of the icon pack picker.
 */
public final class ActivityResultCallback {

	private final WeatherIconsThemeSelectionActivity activity;

	public ActivityResultCallback(WeatherIconsThemeSelectionActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hands the tapped pack to the activity's static handler, along with the activity this
	 * callback was made for.
	 */
	public void onThemeSelected(WeatherIconTheme theme) {
		WeatherIconsThemeSelectionActivity.onThemeClicked(activity, theme);
	}
}
