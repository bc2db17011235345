package o;

import com.zalrotra.d3flipclockweather.skinning.widgetthemes.ThemeDownloadTask;

/**
 * Runs the newer skin picker's image fetches (on the skin fetch's own background thread).
 */
public final class ImageLoader {

	/**
	 * Once set it stays set: a release cannot be undone.
	 */
	private boolean released;

	/**
	 * After release, tasks are dropped without running.
	 */
	public void execute(ThemeDownloadTask task) {
		if (!released) {
			task.execute("");
		}
	}

	/** The screen is gone: no further fetch starts. */
	public void release() {
		released = true;
	}
}
