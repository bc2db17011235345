/* Stand-in for Amazon Publisher Services' AdError (Amazon's SDK is not rebuilt here). */
package com.amazon.device.ads;

public final class AdError {

	private final String message;

	AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
