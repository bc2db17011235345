package o;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout activity_purchases_premium_table (the plans table screen).
 */
public class ActivityPurchasesPremiumTableBinding extends ViewBindingBase {

	public final View container;
	public final PremiumTableContentViewBinding content;

	public ActivityPurchasesPremiumTableBinding(View root, DataBindingComponent component) {
		super(component, root);
		container = root.findViewById(R.id.container);
		// The included content view goes in as a one-element array for the content binding.
		content = new PremiumTableContentViewBinding(component, new View[] {root.findViewById(R.id.content)});
	}

	/**
	 * No parent and no data binding component, so the caller attaches the root itself.
	 */
	public static ActivityPurchasesPremiumTableBinding inflate(LayoutInflater inflater) {
		return new ActivityPurchasesPremiumTableBinding(
				inflater.inflate(R.layout.activity_purchases_premium_table, null, false), null);
	}
}
