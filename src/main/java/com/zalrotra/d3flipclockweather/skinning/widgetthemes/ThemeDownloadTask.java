package com.zalrotra.d3flipclockweather.skinning.widgetthemes;

import android.app.Activity;

/**
 * The newer skin picker's fetch of a skin's images from the package that provides it: the older
 * picker's skin fetch, run by an {@link o.ImageLoader}.
 */
public class ThemeDownloadTask extends com.zalrotra.d3flipclockweather.skinning.themes.ThemeDownloadTask {

	/** Told of the fetch; the picker asks for nothing. */
	public interface Callback {
	}

	public ThemeDownloadTask(Activity activity, String packageName, String resourceName, Callback callback) {
		// The callback is not handed on: the parent fetch runs with null in its place.
		super(activity, packageName, resourceName, null);
	}
}
