/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.c;

import java.util.EnumSet;

/** An interstitial controller: loads and shows nothing (no ad service here). */
public class f extends e {
	final o request;
	final String adId;

	public f(o request, com.facebook.ads.internal.e.a_2 replies, String adId) {
		this.request = request;
		this.adId = adId;
	}

	public void a(EnumSet cacheFlags, String bidPayload) {
	}

	public void b() {
	}
}
