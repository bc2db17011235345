package com.zalrotra.weatherinterface.purchases.premium_v1;

import android.content.Context;

import com.zalrotra.d3flipclockweather.R;

/**
 * The plan a store product id stands for, as the purchase screens name it.
 */
public final class PlanNames {

	private PlanNames() {
	}

	/**
	 * Matched by prefix, so any id starting with either prefix gets that plan name; any other id
	 * is shown as it is.
	 */
	public static String title(Context context, String productId) {
		if (productId.startsWith("sub_01m")) {
			return context.getString(R.string.subs_monthly);
		}
		if (productId.startsWith("sub_12m")) {
			return context.getString(R.string.subs_yearly);
		}
		return productId;
	}
}
