/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.v;

import android.os.Bundle;

/** Process-wide SDK state: a, the latest settings bundle; d, running in the ad process. */
public final class a_2 {
	public static Bundle a;
	public static boolean d;
}
