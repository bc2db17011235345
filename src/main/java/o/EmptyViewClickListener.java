package o;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Secondary buttons, told apart by the number each screen gives: 8 opens the terms of the
 * subscription; any other closes the screen with an OK result.
 */
public final class EmptyViewClickListener implements View.OnClickListener {

	private final Activity activity;
	private final int action;

	public EmptyViewClickListener(Activity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		if (action == 8) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplestudio.example/eula.html")));
			} catch (Exception e) {
				// With no browser to open it, the failure is only printed.
				e.printStackTrace();
			}
			return;
		}
		// The screen's own intent goes back as the result data.
		activity.setResult(Activity.RESULT_OK, activity.getIntent());
		activity.finish();
	}
}
