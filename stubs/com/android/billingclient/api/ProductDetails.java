/*
 * Stand-in for Google Play Billing's ProductDetails: a product known only by its id. The
 * stand-in store has no prices, so a product has no subscription offers.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {

	private final String productId;
	private final String productType;

	ProductDetails(String productId, String productType) {
		this.productId = productId;
		this.productType = productType;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		return productType;
	}

	/**
	 * Name and title are the product id here, whereas Play Billing gives the store's listed name.
	 */
	public String getName() {
		return productId;
	}

	public String getTitle() {
		return productId;
	}

	/** The subscription's offers: none, since no prices are known here. */
	public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
		return new ArrayList<SubscriptionOfferDetails>();
	}

	public static final class SubscriptionOfferDetails {

		private final PricingPhases pricingPhases = new PricingPhases();

		public PricingPhases getPricingPhases() {
			return pricingPhases;
		}

		public String getOfferToken() {
			return "";
		}
	}

	public static final class PricingPhases {

		public List<PricingPhase> getPricingPhaseList() {
			return new ArrayList<PricingPhase>();
		}
	}

	public static final class PricingPhase {

		private PricingPhase() {
		}

		public long getPriceAmountMicros() {
			return 0;
		}

		public String getBillingPeriod() {
			return "";
		}

		public String getFormattedPrice() {
			return "";
		}
	}
}
