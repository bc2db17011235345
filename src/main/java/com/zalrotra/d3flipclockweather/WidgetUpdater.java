package com.zalrotra.d3flipclockweather;

import android.content.Context;

/**
 * Redraws the home-screen widgets.
 */
public class WidgetUpdater {

	private final Context context;

	public WidgetUpdater(Context context) {
		this.context = context.getApplicationContext();
	}

	public void update() {
	}
}
