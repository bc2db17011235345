package o;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The store connection of the table-style purchase screen: the app's {@link BillingManager} under
 * that screen's names.
 */
public final class BillingHelper implements BillingManager.BillingListener, PurchaseStateListener {

	/** The screen that uses the store. */
	public interface Listener {
		void onBillingConnected();

		void onBillingDisconnected();
	}

	private final Listener listener;
	private final BillingManager manager;

	public BillingHelper(Activity activity, Listener listener) {
		this.listener = listener;
		this.manager = new BillingManager(activity, this);
	}

	public void startConnection() {
		manager.connect();
	}

	public void release() {
		manager.disconnect();
	}

	@SuppressWarnings("unchecked")
	public void queryProductDetails(final PurchaseListener purchaseListener, List<String> productIds) {
		// The cast holds because BillingManager.queryProducts always hands an ArrayList.
		manager.queryProducts((result, list) -> purchaseListener.onProductDetails(result, (ArrayList<ProductDetails>) list), productIds);
	}

	public void launchBillingFlow(ProductDetails product) {
		manager.purchase(product);
	}

	/**
	 * Called once the store connection is up, so the screen sees it as connected.
	 */
	@Override
	public void startSubscriptionQuery() {
		listener.onBillingConnected();
	}

	@Override
	public void onBillingDisconnected() {
		listener.onBillingDisconnected();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSubscriptionsPurchased(ArrayList purchases) {
		// Purchases reach the screen only if it also implements PurchaseListener. Otherwise they
		// are dropped.
		if (listener instanceof PurchaseListener) {
			((PurchaseListener) listener).onPurchasesUpdated((ArrayList<PurchaseInfo>) purchases);
		}
	}

	@Override
	public void onOwnedSkusChecked(ArrayList<String> ownedSkus) {
		// Owned products likewise reach only a screen that implements OwnedPurchasesListener.
		if (listener instanceof OwnedPurchasesListener) {
			((OwnedPurchasesListener) listener).onOwnedPurchases(ownedSkus);
		}
	}
}
