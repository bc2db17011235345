package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout minute_forecast_item (a minute forecast row). No screen in the build binds its views, so it holds
 * only the root.
 */
public class MinuteForecastItemBinding extends ViewBindingBase {

	/**
	 * The component goes before the root, as the base class takes them.
	 */
	public MinuteForecastItemBinding(View root, DataBindingComponent component) {
		super(component, root);
	}
}
