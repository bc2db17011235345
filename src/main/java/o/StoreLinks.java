package o;

import android.content.Context;

/**
 * The app's page in the app store.
 */
public final class StoreLinks {

	private StoreLinks() {
	}

	public static String getPlayStoreUrl(Context context) {
		// The market: scheme opens only in an app store app, not in a browser.
		return "market://details?id=" + context.getPackageName();
	}
}
