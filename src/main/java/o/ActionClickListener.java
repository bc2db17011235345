package o;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v2.PlanAdapter;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

/**
 * The plans table's buttons: 0 buys the chosen plan, 1 tries the store again after an error.
 */
public final class ActionClickListener implements View.OnClickListener {

	private final PremiumSubscriptionTableActivity activity;
	private final int action;

	public ActionClickListener(PremiumSubscriptionTableActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// Retry hides the error group before reconnecting, so the error does not stay on screen
		// while the store is reached again.
		if (action == 1) {
			activity.findViewById(R.id.group_error).setVisibility(View.GONE);
			PremiumSubscriptionTableActivity.startBillingConnection(activity);
			return;
		}
		RecyclerView plans = activity.findViewById(R.id.plansList);
		// Nothing happens while the list has no plan adapter or no plan is selected.
		if (plans.getAdapter() instanceof PlanAdapter) {
			ProductDetails plan = ((PlanAdapter) plans.getAdapter()).getSelectedPlan();
			if (plan != null) {
				activity.startPurchase(plan);
			}
		}
	}
}
