/* Stand-in for Amazon Publisher Services' bid response (Amazon's SDK is not rebuilt here). */
package com.amazon.device.ads;

public final class DTBAdResponse {
}
