package o;

import android.view.View;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

/**
 * The plans have arrived on the plans table: the list is set up and the spinner goes.
 */
public final class UiUpdateTask implements Runnable {

	private final PremiumSubscriptionTableActivity activity;

	public UiUpdateTask(PremiumSubscriptionTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The list is set up before the spinner hides, so it is ready once the spinner is gone.
		PremiumSubscriptionTableActivity.initRecyclerLayout(activity);
		View progress = activity.findViewById(R.id.progressView);
		// The spinner id may be absent from the layout; then only the list is set up.
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
