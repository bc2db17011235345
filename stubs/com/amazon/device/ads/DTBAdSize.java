/* Stand-in for Amazon Publisher Services' slot size (Amazon's SDK is not rebuilt here). */
package com.amazon.device.ads;

public class DTBAdSize {

	public DTBAdSize(int width, int height, String slotUuid) {
	}
}
