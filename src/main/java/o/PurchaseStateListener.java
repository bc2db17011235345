package o;

import java.util.ArrayList;

/**
 * Told of the products the user owns, once the store is connected.
 */
public interface PurchaseStateListener {

	/**
	 * Called after the store connects, with the ids of owned products.
	 */
	void onOwnedSkusChecked(ArrayList<String> ownedSkus);
}
