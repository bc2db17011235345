package o;

import com.zalrotra.d3flipclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;

/**
 * Hands a pack's install progress to the icon pack picker.
 */
public final class ModuleLoadCallback {

	private final WeatherIconsThemeSelectionActivity activity;
	private final WeatherIconTheme theme;

	public ModuleLoadCallback(WeatherIconsThemeSelectionActivity activity, WeatherIconTheme theme) {
		this.activity = activity;
		this.theme = theme;
	}

	/**
	 * Each state (started, failed or succeeded) goes to the picker together with the pack it was
	 * asked for.
	 */
	public void onStateChanged(DownloadState state) {
		WeatherIconsThemeSelectionActivity.onDownloadStateChanged(activity, theme, state);
	}
}
