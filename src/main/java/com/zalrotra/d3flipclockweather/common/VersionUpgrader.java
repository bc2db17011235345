package com.zalrotra.d3flipclockweather.common;

/**
 * Brings the app's kept data in step after an install or an update: this version keeps no data
 * that an earlier one wrote differently, so it only notes the change.
 */
public final class VersionUpgrader {

	private VersionUpgrader() {
	}

	/**
	 * Only logs, so it can run any number of times with any pair of versions.
	 */
	public static void upgrade(int oldVersion, int newVersion) {
		AdHelper.log("upgraded from version " + oldVersion + " to " + newVersion);
	}
}
