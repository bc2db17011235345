/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.c;

/** An ad controller; a() destroys it. */
public abstract class e {
	public void a() {
	}
}
