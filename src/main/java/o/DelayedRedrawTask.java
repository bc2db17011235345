package o;

import android.view.View;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;

/**
 * The plans have arrived on the subscription screen: the list is set up and the spinner goes.
 */
public final class DelayedRedrawTask implements Runnable {

	private final PremiumSubscriptionActivity activity;

	public DelayedRedrawTask(PremiumSubscriptionActivity activity, int unused) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PremiumSubscriptionActivity.initLayoutManager(activity);
		View progress = activity.findViewById(R.id.progressBar);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
