package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout minute_forecast_activity (the minute forecast screen). No screen in the build binds its views, so it holds
 * only the root.
 */
public class MinuteForecastActivityBinding extends ViewBindingBase {

	/**
	 * The component goes before the root, the order the base class takes.
	 */
	public MinuteForecastActivityBinding(View root, DataBindingComponent component) {
		super(component, root);
	}
}
