package com.zalrotra.d3flipclockweather.location;

import android.view.View;

/**
 * Puts the keyboard away when the place name field loses the focus.
 */
final class FindLocationFocusListener implements View.OnFocusChangeListener {

	/**
	 * Holds the screen, so attach this listener only to views of that screen.
	 */
	private final LocationSetupActivity activity;

	FindLocationFocusListener(LocationSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing the focus acts; gaining it leaves the keyboard as it is.
		if (!hasFocus) {
			activity.hideKeyboard();
		}
	}
}
