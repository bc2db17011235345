/* Stand-in for AdMob's AdSize (AdMob is not rebuilt here): a banner's size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize LARGE_BANNER = new AdSize(320, 100);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** An anchored banner as wide as given, about a sixth of it high (50 to 90 dp). */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
