package o;

import android.graphics.Color;

/**
 * Small helpers of the skin screens.
 */
public final class AppUtils {

	private AppUtils() {
	}

	/** A colour written as hex digits without "#" ("cecece"); grey when it is none. */
	public static int parseColor(String hex) {
		// A null, empty or malformed value falls back to grey instead of throwing.
		try {
			return Color.parseColor("#" + hex.trim());
		} catch (Exception e) {
			return Color.GRAY;
		}
	}
}
