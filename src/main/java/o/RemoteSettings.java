package o;

/**
 * Features switched on or off for this version of the app.
 */
public final class RemoteSettings {

	private static final RemoteSettings INSTANCE = new RemoteSettings();

	private RemoteSettings() {
	}

	public static RemoteSettings getInstance() {
		return INSTANCE;
	}

	public boolean isNoAdsEnabled() {
		// Fixed values, not fetched; changing them needs a new build.
		return true;
	}

	public boolean isExtraFeaturesEnabled() {
		return false;
	}
}
