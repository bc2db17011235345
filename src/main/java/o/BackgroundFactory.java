package o;

import com.zalrotra.d3flipclockweather.R;

/**
 * The attribute sets of the app's preference controls.
 */
public final class BackgroundFactory {

	/** max, maxLabel, min, minLabel */
	public static final int[] seekBarPreference = R.styleable.SeekBarPreference;

	/** negative button text, positive button text */
	public static final int[] timePreference = R.styleable.TimePreference;

	private BackgroundFactory() {
	}
}
