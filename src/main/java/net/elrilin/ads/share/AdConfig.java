package net.elrilin.ads.share;

import android.content.Context;

import net.elrilin.consent.ConsentManager;

/**
 * The ad settings of a placement: its ad units (the placement's name is its unit key), the
 * banner size type, and whether ads are personalised, which follows the user's consent.
 */
public final class AdConfig {

	static final String FALLBACK_REWARDED_UNIT = "REWARDED_GENERAL";

	private final String placement;

	private AdConfig(String placement) {
		this.placement = placement;
	}

	public static AdConfig forPlacement(String placement) {
		// A null or empty placement falls back to "REWARDED_GENERAL", so every config has a unit
		// key.
		return new AdConfig(placement == null || placement.isEmpty() ? FALLBACK_REWARDED_UNIT : placement);
	}

	public String getBannerUnitId(Context context) {
		// Banner and rewarded units both return the placement name itself, which is the unit key.
		return placement;
	}

	public String getRewardedUnitId(Context context) {
		return placement;
	}

	public static String getFallbackRewardedUnitId(Context context) {
		return FALLBACK_REWARDED_UNIT;
	}

	/** No cap is set for any placement. */
	public Integer getFrequencyCap() {
		return null;
	}

	public boolean isTagForChild() {
		return false;
	}

	/** Non-personalised until the user has consented. */
	public boolean isNonPersonalized() {
		// Asked on each call and never stored.
		return !new ConsentManager().isConsented(null);
	}

	/** The banner size type: 0, an anchored adaptive banner. */
	public int getAdType() {
		return 0;
	}

	/** No second ad network is set up. */
	public AdConfig getSecondaryConfig() {
		return null;
	}
}
