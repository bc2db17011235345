package com.zalrotra.d3flipclockweather;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class that SDK 35 lacks, so
 * WallpaperManager cannot load under it; this shadow takes its place: no wallpaper is set.
 */
@Implements(WallpaperManager.class)
public class NoWallpaperShadow {

	/**
	 * Returning null means no wallpaper is set, so callers get no drawable to draw.
	 */
	@Implementation
	protected Drawable getDrawable() {
		return null;
	}
}
