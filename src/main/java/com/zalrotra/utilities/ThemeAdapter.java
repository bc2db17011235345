package com.zalrotra.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Drawables and colours of the context's theme.
 */
public final class ThemeAdapter {

	private ThemeAdapter() {
	}

	public static Drawable getDrawable(int id, Context context) {
		// ContextCompat uses the call the device's API level supports, with the context's theme.
		return ContextCompat.getDrawable(context, id);
	}

	public static int getColor(int id, Context context) {
		return ContextCompat.getColor(context, id);
	}
}
