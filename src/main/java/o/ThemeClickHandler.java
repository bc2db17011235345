package o;

import android.app.Activity;

import androidx.activity.result.ActivityResult;

import com.zalrotra.d3flipclockweather.managelocations.ManageLocationsActivity;
import com.zalrotra.d3flipclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;

/**
 * The answer of a screen opened for a result: the premium trial (icon pack picker) or an added
 * location (manage locations).
 */
public final class ThemeClickHandler implements androidx.activity.result.ActivityResultCallback<ActivityResult> {

	private final Activity activity;

	/**
	 * Which constructor was used decides which branch of the result handling runs.
	 */
	public ThemeClickHandler(WeatherIconsThemeSelectionActivity activity) {
		this.activity = activity;
	}

	public ThemeClickHandler(ManageLocationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityResult(ActivityResult result) {
		// The picker gets every result, cancelled ones included; only the locations screen tests
		// RESULT_OK here.
		if (activity instanceof WeatherIconsThemeSelectionActivity) {
			WeatherIconsThemeSelectionActivity.onWatchAdResult((WeatherIconsThemeSelectionActivity) activity, result);
		} else if (result.getResultCode() == Activity.RESULT_OK) {
			// a location was added: the menu follows the new count; the list reads it on resume
			activity.invalidateOptionsMenu();
		}
	}
}
