/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.adapters;

/** A rewarded video adapter; l is its reward data. */
public class ar extends b {
	public com.facebook.ads.ao l;

	@Override
	public com.facebook.ads.internal.q.b_2 d() {
		return com.facebook.ads.internal.q.b_2.REWARDED_VIDEO;
	}
}
