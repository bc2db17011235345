package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout initial_setup_fragment (the initial setup page, landscape). No screen in the build binds its views, so it holds
 * only the root.
 */
public class InitialSetupFragmentLandBinding extends ViewBindingBase {

	/**
	 * The component goes before the root, the order the base class takes.
	 */
	public InitialSetupFragmentLandBinding(View root, DataBindingComponent component) {
		super(component, root);
	}
}
