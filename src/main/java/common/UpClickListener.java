package common;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's up arrow: it closes the screen.
 */
public final class UpClickListener implements View.OnClickListener {

	private final Activity activity;

	public UpClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Takes the same path as the Back key, so any back handling still runs.
		activity.onBackPressed();
	}
}
