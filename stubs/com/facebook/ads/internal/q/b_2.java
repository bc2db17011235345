/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.q;

/** Ad formats. */
public enum b_2 {
	INTERSTITIAL, REWARDED_VIDEO
}
