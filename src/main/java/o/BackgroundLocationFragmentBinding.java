package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout background_location_fragment (the background location page). No screen in the build binds its views, so it holds
 * only the root.
 */
public class BackgroundLocationFragmentBinding extends ViewBindingBase {

	/**
	 * The component goes before the root, the order the base class takes.
	 */
	public BackgroundLocationFragmentBinding(View root, DataBindingComponent component) {
		super(component, root);
	}
}
