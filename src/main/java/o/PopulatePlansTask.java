package o;

import com.android.billingclient.api.ProductDetails;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

import java.util.List;

/**
 * Shows the plans on the plans table.
 */
public final class PopulatePlansTask implements Runnable {

	private final PremiumSubscriptionTableActivity activity;
	private final List<ProductDetails> plans;

	public PopulatePlansTask(PremiumSubscriptionTableActivity activity, List<ProductDetails> plans) {
		this.activity = activity;
		this.plans = plans;
	}

	@Override
	public void run() {
		// Runs on the screen's thread once the plans have arrived.
		PremiumSubscriptionTableActivity.populatePlans(activity, plans);
	}
}
