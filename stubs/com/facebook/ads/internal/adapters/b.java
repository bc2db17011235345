/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.adapters;

/** A loaded ad's adapter; d() is its format. */
public abstract class b {
	public abstract com.facebook.ads.internal.q.b_2 d();
}
