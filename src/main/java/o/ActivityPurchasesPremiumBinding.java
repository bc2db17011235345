package o;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout activity_purchases_premium (the subscription screen).
 */
public class ActivityPurchasesPremiumBinding extends ViewBindingBase {

	public final FrameLayout backgroundLayout;
	public final PremiumCarouselContentViewBinding content;

	public ActivityPurchasesPremiumBinding(View root, DataBindingComponent component) {
		super(component, root);
		backgroundLayout = root.findViewById(R.id.backgroundLayout);
		// The included content view goes in as a one-element array, the form the content binding's
		// constructor takes.
		content = new PremiumCarouselContentViewBinding(component, new View[] {root.findViewById(R.id.content)});
	}
}
