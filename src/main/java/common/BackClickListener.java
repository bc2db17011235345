package common;

import android.view.View;

import com.zalrotra.d3flipclockweather.preferences.QuickPreferencesActivity;

/**
 * The quick settings' up arrow: it closes the screen the way Back does.
 */
public final class BackClickListener implements View.OnClickListener {

	private final QuickPreferencesActivity activity;

	public BackClickListener(QuickPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Goes through the activity's own close method, so the up arrow and Back end the screen
		// the same way.
		QuickPreferencesActivity.closeActivity(activity);
	}
}
