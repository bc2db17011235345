/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.w.h;

import android.content.Context;
import android.util.Log;

/** Error reports: written to the log. */
public final class a_2 {
	public static void b(Context context, String area, int code, Exception error) {
		Log.w("AdsMessengerService", area + " " + code + ": " + error.getMessage());
	}
}
