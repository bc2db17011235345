package o;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Update the app?": yes opens the app's store page.
 */
public final class DialogPositiveListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	public DialogPositiveListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.getPlayStoreUrl(activity))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
