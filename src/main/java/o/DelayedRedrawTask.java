package o;

import android.view.View;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.services.LiveWallpaperService;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;

/**
 * A redraw: the wallpaper's next animation frame, or the subscription screen's plans, which have
 * arrived (the list is set up and the spinner goes).
 */
public final class DelayedRedrawTask implements Runnable {

	private final PremiumSubscriptionActivity activity;
	private final LiveWallpaperService.WallpaperEngine engine;

	public DelayedRedrawTask(PremiumSubscriptionActivity activity) {
		this.activity = activity;
		this.engine = null;
	}

	public DelayedRedrawTask(LiveWallpaperService.WallpaperEngine engine) {
		this.activity = null;
		this.engine = engine;
	}

	@Override
	public void run() {
		// Exactly one of engine and activity is set, by the constructor used. The engine is
		// checked first.
		if (engine != null) {
			LiveWallpaperService.WallpaperEngine.refresh(engine);
			return;
		}
		// The list is set up before the spinner is hidden.
		PremiumSubscriptionActivity.initLayoutManager(activity);
		View progress = activity.findViewById(R.id.progressBar);
		// A layout without the spinner is allowed.
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
