package o;

import java.util.ArrayList;
import java.util.List;

/**
 * A completed purchase: the products it holds.
 */
public final class PurchaseInfo {

	private final ArrayList<String> products;

	PurchaseInfo(List<String> products) {
		// Copied, so later changes to the caller's list do not show here.
		this.products = new ArrayList<String>(products);
	}

	public ArrayList<String> getProducts() {
		return products;
	}
}
