package o;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's connection to the store: it connects, lists products, tells what is owned (and keeps
 * the premium state in step with it), and runs purchases.
 */
public final class BillingManager implements PurchasesUpdatedListener {

	/** The screen that uses the store. */
	public interface BillingListener {
		void startSubscriptionQuery();

		void onBillingDisconnected();

		void onSubscriptionsPurchased(ArrayList purchases);
	}

	private final Activity activity;
	private final BillingListener listener;
	private final BillingClient client;

	public BillingManager(Activity activity, BillingListener listener) {
		this.activity = activity;
		this.listener = listener;
		// The billing library requires enablePendingPurchases before build.
		this.client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
	}

	public void connect() {
		client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				// A failed setup tells the listener nothing.
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// The listener hears of the connection before owned products are checked.
					listener.startSubscriptionQuery();
					checkOwned();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				listener.onBillingDisconnected();
			}
		});
	}

	private void checkOwned() {
		// Only subscriptions are queried, so in-app products never count toward premium.
		client.queryPurchasesAsync(BillingClient.ProductType.SUBS, (result, purchases) -> {
			ArrayList<String> owned = new ArrayList<String>();
			for (Purchase p : purchases) {
				owned.addAll(p.getProducts());
			}
			// Premium is on when any owned product is in PREMIUM_PRODUCTS. With none owned it is
			// switched off.
			PremiumState.getInstance().setPremium(!Collections.disjoint(owned, PremiumState.PREMIUM_PRODUCTS));
			// The owned list goes out only if the listener also implements PurchaseStateListener.
			if (listener instanceof PurchaseStateListener) {
				((PurchaseStateListener) listener).onOwnedSkusChecked(owned);
			}
		});
	}

	public void queryProducts(ProductDetailsListener productListener, List<String> productIds) {
		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
		// Every id is asked for as a subscription.
		for (String id : productIds) {
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
					.setProductType(BillingClient.ProductType.SUBS).build());
		}
		client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
				(result, details) -> productListener.onProductsLoaded(result, new ArrayList<ProductDetails>(details)));
	}

	public void purchase(ProductDetails product) {
		client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(
				Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
						.setProductDetails(product).build())).build());
	}

	public void disconnect() {
		client.endConnection();
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Cancelled or failed purchases and a null list end here without telling the listener.
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			return;
		}
		ArrayList<PurchaseInfo> done = new ArrayList<PurchaseInfo>();
		for (Purchase p : purchases) {
			// Only the product ids are passed on.
			done.add(new PurchaseInfo(p.getProducts()));
		}
		listener.onSubscriptionsPurchased(done);
	}
}
