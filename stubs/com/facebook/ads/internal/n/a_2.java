/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.n;

import android.content.Context;

/** SDK start-up steps; nothing to set up here. */
public final class a_2 {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
