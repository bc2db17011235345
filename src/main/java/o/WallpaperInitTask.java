package o;

import android.app.Activity;
import android.view.View;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.services.LiveWallpaperService;

/**
 * The wallpaper reads its weather when it starts; or, on a purchase screen, the store answered
 * with an error: the spinner goes and the user is told.
 */
public final class WallpaperInitTask implements Runnable {

	private final Activity activity;
	private final LiveWallpaperService.WallpaperEngine engine;

	public WallpaperInitTask(Activity activity) {
		this.activity = activity;
		this.engine = null;
	}

	public WallpaperInitTask(LiveWallpaperService.WallpaperEngine engine) {
		this.activity = null;
		this.engine = engine;
	}

	@Override
	public void run() {
		// Exactly one of engine and activity is set; the engine path returns early.
		if (engine != null) {
			LiveWallpaperService.WallpaperEngine.loadWeather(engine);
			return;
		}
		// The spinner may be missing from the layout; the message shows either way.
		View progress = activity.findViewById(R.id.progressBar);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		AdHelper.showMessage(activity, activity.getString(R.string.msg_store_unavailable));
	}
}
