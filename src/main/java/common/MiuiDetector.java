package common;

import android.os.Build;

/**
 * Whether the device runs Xiaomi's MIUI, whose battery saver stops the app's background work.
 */
public final class MiuiDetector {

	private MiuiDetector() {
	}

	/**
	 * Only the manufacturer is checked, and its capitalisation does not matter.
	 */
	public static boolean isMiui() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
