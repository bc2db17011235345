/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.ipc;

import android.content.Context;

/** The service handler's context and reply sender. */
public class b_2 {
	public final Context b;
	public final com.facebook.ads.internal.e.a_2 c = com.facebook.ads.internal.e.a_2.a();

	public b_2(Context context) {
		this.b = context;
	}
}
