package o;

import android.content.Context;

import net.elrilin.ads.share.AdHost;

/**
 * Gives the screens their ad loader.
 */
public final class AdManager {

	private static final AdManager INSTANCE = new AdManager();

	private AdManager() {
	}

	public static AdManager getInstance(Context context) {
		return INSTANCE;
	}

	/** Loads the rewarded ad for the host screen; the screen shows it when the user asks. */
	public RewardHost loadRewarded(AdHost host) {
		return null;
	}

	public static AdLoader createLoader(Context context) {
		return new AdLoader(context.getApplicationContext());
	}
}
