package o;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

/**
 * Told of the store's products that a screen asked for.
 */
public interface ProductDetailsListener {

	/**
	 * The list is raw; this interface fixes no element type.
	 */
	void onProductsLoaded(BillingResult billingResult, ArrayList skuDetailsList);
}
