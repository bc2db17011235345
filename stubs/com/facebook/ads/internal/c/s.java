/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.c;

import android.content.Context;

/** A rewarded video request. */
public class s {
	public final Context context;
	public final String placement;
	public String d;
	public com.facebook.ads.ao e;
	public String f;
	public Boolean g;

	public s(Context context, String placement, Object unused) {
		this.context = context;
		this.placement = placement;
	}
}
