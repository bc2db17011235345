package com.zalrotra.utilities;

/**
 * A battery level as the widget shows it: a percentage from 0 to 100.
 */
public final class BatteryPercent {

	private BatteryPercent() {
	}

	public static int getLevel(int percent) {
		// Clamped: -5 gives 0, 130 gives 100.
		return Math.max(0, Math.min(100, percent));
	}
}
