package o;

import java.util.ArrayList;

/**
 * Told of the products the user owns.
 */
public interface OwnedPurchasesListener {

	/**
	 * The product ids of owned subscriptions. Empty when none are owned.
	 */
	void onOwnedPurchases(ArrayList<String> skus);
}
