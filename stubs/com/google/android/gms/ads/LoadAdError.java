/* Stand-in for AdMob's LoadAdError (AdMob is not rebuilt here): a failed load, "no fill" here. */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

	/** AdMob's code for a request that got no ad. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
