/* Stand-in for Amazon Publisher Services' bid callback (Amazon's SDK is not rebuilt here). */
package com.amazon.device.ads;

public interface DTBAdCallback {
	void onFailure(AdError error);

	void onSuccess(DTBAdResponse response);
}
