/*
 * Stand-in for Google Play Billing's Purchase: the products a purchase holds.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {

	private final List<String> products;

	Purchase(List<String> products) {
		this.products = new ArrayList<String>(products);
	}

	public List<String> getProducts() {
		return products;
	}

	public int getPurchaseState() {
		// This is always purchased here, whereas Play Billing can also report a pending purchase.
		return PurchaseState.PURCHASED;
	}

	public static final class PurchaseState {
		public static final int PURCHASED = 1;

		private PurchaseState() {
		}
	}
}
