/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.w.h;

/** Error codes; m: an ad is missing. */
public final class c {
	public static final int m = 2001;
}
