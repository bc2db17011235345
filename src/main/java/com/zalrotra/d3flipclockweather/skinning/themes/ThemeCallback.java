package com.zalrotra.d3flipclockweather.skinning.themes;

/**
 * Told when a skin's images have been fetched, or could not be.
 */
public interface ThemeCallback {

	/**
	 * success is false when the image could not be found, decoded or saved.
	 */
	void onThemeDownloaded(boolean success);
}
