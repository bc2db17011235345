package o;

import android.content.Context;

import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * Records what the store says the user owns: premium while a premium product is owned.
 */
public final class PremiumState {

	/** The store's premium products. */
	static final java.util.List<String> PREMIUM_PRODUCTS = java.util.Arrays.asList(
			"sub_01m_premium", "sub_03m_premium", "sub_12m_premium", "nc_premium");

	private static final PremiumState INSTANCE = new PremiumState();

	private PremiumState() {
	}

	public static PremiumState getInstance() {
		return INSTANCE;
	}

	public void setPremium(boolean premium) {
		Context context = AdHelper.getContext();
		// Without a context nothing is stored; the flag keeps its last value and this result is
		// lost.
		if (context != null) {
			PremiumChecker.setPremium(context, premium);
		}
	}
}
