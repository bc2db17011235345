/* Stand-in for AdMob's AdListener (AdMob is not rebuilt here). */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
