/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.b;

/** An ad loader; g_3 is the adapter of the loaded ad (none: no ad is ever loaded here). */
public class q {
	public com.facebook.ads.internal.adapters.b g_3;
}
