package o;

import android.app.Activity;
import android.view.View;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * The store answered with an error: the spinner goes and the user is told.
 */
public final class WallpaperInitTask implements Runnable {

	private final Activity activity;

	public WallpaperInitTask(Activity activity, int unused) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View progress = activity.findViewById(R.id.progressBar);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		AdHelper.showMessage(activity, activity.getString(R.string.msg_store_unavailable));
	}
}
