package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout premium_subscription_item (a subscription row). No screen in the build binds its views, so it holds
 * only the root.
 */
public class PremiumSubscriptionItemBinding extends ViewBindingBase {

	public PremiumSubscriptionItemBinding(View root, DataBindingComponent component) {
		// The base takes the component first, the reverse of this constructor.
		super(component, root);
	}
}
