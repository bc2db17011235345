/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.c;

import android.content.Context;

import java.util.EnumSet;

/** An interstitial request. */
public class o {
	public final Context context;
	public final String placement;
	public String d;
	public EnumSet e;
	public String f;

	public o(Context context, Object unused, String placement) {
		this.context = context;
		this.placement = placement;
	}
}
