package common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zalrotra.d3flipclockweather.R;

/**
 * The wallpaper's background pictures, one per kind of weather (the condition ids of
 * {@link WeatherData}).
 */
public final class BackgroundResources {

	private static final BackgroundResources INSTANCE = new BackgroundResources();

	/**
	 * Indexed by condition id; ids 0 and 1 both show the clear sky picture.
	 */
	static final int[] PICTURES = {R.drawable.bg_clear, R.drawable.bg_clear, R.drawable.bg_partly_cloudy,
			R.drawable.bg_cloudy, R.drawable.bg_fog, R.drawable.bg_rain, R.drawable.bg_thunderstorm, R.drawable.bg_snow};

	private BackgroundResources() {
	}

	public static BackgroundResources getInstance() {
		return INSTANCE;
	}

	public int getBackgroundResId(int conditionId) {
		// An id outside the table falls back to entry 0, so a new condition id shows the clear
		// picture until a picture is added here.
		return PICTURES[conditionId >= 0 && conditionId < PICTURES.length ? conditionId : 0];
	}

	/** The picture for the condition in a theme package ("bg_&lt;id&gt;"), or the app's own. */
	public static Drawable getDrawable(String packageName, Context context, int conditionId) {
		// A theme package that is missing or fails in any way is only logged, and the app's own
		// picture is used.
		try {
			Resources res = context.getPackageManager().getResourcesForApplication(packageName);
			int id = res.getIdentifier("bg_" + conditionId, "drawable", packageName);
			// getIdentifier returns 0 when the theme has no drawable with that name.
			if (id != 0) {
				return res.getDrawable(id, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return context.getResources().getDrawable(INSTANCE.getBackgroundResId(conditionId), null);
	}
}
