/*
 * Stand-in for Google Play Billing's BillingClient. Play Billing (the store behind purchases)
 * cannot be had here. This plain stand-in connects at once, knows each asked product by its id
 * only (no prices), answers that nothing is owned, and reports every purchase flow as cancelled
 * by the user. Only a test's own call to setTestPurchases records products as bought: they are
 * then owned, and a purchase flow for one of them completes.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

	private static final List<String> testPurchases = Collections.synchronizedList(new ArrayList<String>());

	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** For tests only: the products that count as bought from now on (none to clear). */
	public static void setTestPurchases(String... productIds) {
		testPurchases.clear();
		testPurchases.addAll(Arrays.asList(productIds));
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
	}

	public void endConnection() {
		ready = false;
	}

	public boolean isReady() {
		return ready;
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
		List<ProductDetails> details = new ArrayList<ProductDetails>();
		for (QueryProductDetailsParams.Product p : params.products) {
			details.add(new ProductDetails(p.productId, p.productType));
		}
		responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
	}

	public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
		List<Purchase> owned = new ArrayList<Purchase>();
		synchronized (testPurchases) {
			// All test products come back in one purchase, whatever type is asked, unlike Play
			// Billing, which lists each purchase of that type.
			if (!testPurchases.isEmpty()) {
				owned.add(new Purchase(testPurchases));
			}
		}
		responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		String productId = params.productDetails.getProductId();
		if (testPurchases.contains(productId)) {
			// Unlike Play Billing, the listener is called here on the caller's thread, before
			// launchBillingFlow returns.
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
					Collections.singletonList(new Purchase(Collections.singletonList(productId))));
		} else {
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "no store"), null);
		}
		return new BillingResult(BillingResponseCode.OK, "");
	}

	public static final class Builder {

		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ERROR = 6;

		private BillingResponseCode() {
		}
	}

	public static final class ProductType {
		public static final String SUBS = "subs";
		public static final String INAPP = "inapp";

		private ProductType() {
		}
	}
}
