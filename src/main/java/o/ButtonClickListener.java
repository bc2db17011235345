package o;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalrotra.d3flipclockweather.About;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

/**
 * Buttons of the About and purchase screens, told apart by the number each screen gives: 2 the
 * About screen's links, 3 closing a screen from its toolbar, 9 the store's subscription page, 10
 * closing the plans table.
 */
public final class ButtonClickListener implements View.OnClickListener {

	private final Activity activity;
	private final int action;

	public ButtonClickListener(Activity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
		case 2:
			// The cast holds only while action 2 comes from the About screen.
			About.onAboutClick((About) activity, v);
			break;
		case 3:
			activity.finish();
			break;
		case 9:
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/account/subscriptions")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10:
			// The cast holds only while action 10 comes from the plans table.
			PremiumSubscriptionTableActivity.finishWithResult((PremiumSubscriptionTableActivity) activity);
			break;
		// Any other number does nothing.
		default:
			break;
		}
	}
}
