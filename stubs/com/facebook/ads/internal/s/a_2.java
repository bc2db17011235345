/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.s;

import android.content.Context;

/** SDK settings; Y: whether the ad process binds the priority service (no). */
public final class a_2 {
	public static boolean Y(Context context) {
		return false;
	}
}
