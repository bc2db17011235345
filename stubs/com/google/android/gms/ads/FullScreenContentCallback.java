/* Stand-in for AdMob's FullScreenContentCallback (AdMob is not rebuilt here). */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

	public void onAdShowedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdDismissedFullScreenContent() {
	}
}
