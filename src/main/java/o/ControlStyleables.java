package o;

import com.zalrotra.d3flipclockweather.R;

/**
 * The gauges' attribute sets (declare-styleable AqiWidget and CircularScaleWidget in attrs.xml).
 */
public final class ControlStyleables {

	public static final int[] aqiWidget = R.styleable.AqiWidget;
	public static final int[] circularScaleWidget = R.styleable.CircularScaleWidget;

	private ControlStyleables() {
	}
}
