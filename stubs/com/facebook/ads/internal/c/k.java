/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.c;

/** A rewarded video controller: loads and shows nothing (no ad service here). */
public class k extends e {
	public final s a;
	public final com.facebook.ads.internal.b.q b = new com.facebook.ads.internal.b.q();
	public boolean c_3;

	public k(s request, com.facebook.ads.internal.e.a_2 replies, String adId) {
		this.a = request;
	}

	public void a(String bidPayload, Boolean failOnCacheFailure) {
	}

	public void a(int orientation) {
	}
}
