package o;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

/**
 * Told of the store's products and of completed purchases.
 */
public interface PurchaseListener {

	void onProductDetails(BillingResult billingResult, ArrayList<ProductDetails> list);

	/**
	 * One entry per completed purchase; each may hold several products.
	 */
	void onPurchasesUpdated(ArrayList<PurchaseInfo> purchaseItems);
}
