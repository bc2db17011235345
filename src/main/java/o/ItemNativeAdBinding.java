package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout item_native_ad (a native ad row). No screen in the build binds its views, so it holds
 * only the root.
 */
public class ItemNativeAdBinding extends ViewBindingBase {

	/**
	 * The component goes before the root, as the base class takes them.
	 */
	public ItemNativeAdBinding(View root, DataBindingComponent component) {
		super(component, root);
	}
}
