package o;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.LocationSetupActivity;

/**
 * The keyboard's search key in the location setup's place field: the search starts.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

	private final LocationSetupActivity activity;

	public EditorActionListener(LocationSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The screen decides from the action id. Returning true marks the key as handled.
		return LocationSetupActivity.handleEditorAction(activity, actionId);
	}
}
