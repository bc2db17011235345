/*
 * Stand-in for Amazon Publisher Services' bid request (no ad service is reached here): every bid
 * fails, so the caller goes on with its own ad request.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public final class DTBAdRequest {

	private boolean stopped;

	/**
	 * Sizes are ignored here, whereas the real request bids for the slots it is given.
	 */
	public void setSizes(DTBAdSize... sizes) {
	}

	public void loadAd(DTBAdCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!stopped) {
				callback.onFailure(new AdError("No bid"));
			}
		});
	}

	public void stop() {
		stopped = true;
	}
}
