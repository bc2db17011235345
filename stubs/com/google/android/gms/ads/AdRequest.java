/*
 * Stand-in for AdMob's AdRequest (AdMob is not rebuilt here): a request, with the extras a caller
 * adds (such as "npa" = "1" for non-personalised ads).
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

	private final Bundle extras;

	AdRequest(Bundle extras) {
		this.extras = extras;
	}

	/** The extras given for an ad network adapter, or an empty bundle. */
	public Bundle getNetworkExtrasBundle(Class<?> adapter) {
		return extras;
	}

	public static class Builder {
		private final Bundle extras = new Bundle();

		/**
		 * The adapter class is ignored, so all extras share one bundle, unlike AdMob, which keeps
		 * one bundle per adapter.
		 */
		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
			extras.putAll(networkExtras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(extras);
		}
	}
}
