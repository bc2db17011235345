package o;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout premium_purchase_item_subscription (a subscription plan row). No screen in the build binds its views, so it holds
 * only the root.
 */
public class PremiumPurchaseItemSubscriptionBinding extends ViewBindingBase {

	public PremiumPurchaseItemSubscriptionBinding(View root, DataBindingComponent component) {
		// The base takes the component first, the reverse of this constructor.
		super(component, root);
	}
}
