package o;

/**
 * The premium offer's settings: the trial of premium skins and icons, and which purchase screen
 * is shown.
 */
public final class PremiumSettings {

	private static final PremiumSettings INSTANCE = new PremiumSettings();

	private PremiumSettings() {
	}

	public static PremiumSettings getInstance() {
		return INSTANCE;
	}

	public boolean isPremiumUser() {
		return PremiumChecker.isPremium();
	}

	/** How long a trial lasts, in hours. */
	public int getTrialDuration() {
		return 24;
	}

	/** The hours a rewarded trial of the animated backgrounds lasts. */
	public int getTrialHours() {
		// Rewarded background trials last as long as any trial: 24 hours.
		return getTrialDuration();
	}

	/**
	 * The colours of the background preview (background, title, trial button and text, secondary
	 * button and text); null keeps the screen's own.
	 */
	public int[] getAnimationColors() {
		return null;
	}

	/** How often the severe weather alerts are checked, in minutes. */
	public int getAlertPeriod() {
		// 180 minutes: one check every three hours.
		return 180;
	}

	public int getMaxTrials() {
		return 3;
	}

	/**
	 * Whether a paid icon pack may be tried for a while by watching an ad: the "trialEnabled"
	 * setting (a value the store's server sets), on by default.
	 */
	public boolean isTrialEnabled() {
		android.content.Context context = com.zalrotra.d3flipclockweather.common.AdHelper.getContext();
		// With no context yet the trial counts as enabled, the same as the stored default.
		return context == null || common.AppSettings.getInstance().getBoolean(context, "trialEnabled", true);
	}

	/**
	 * 0: the plain subscription screen; else the table of plans. The "purchaseScreenType" setting
	 * (a value the store's server sets), 0 by default.
	 */
	public int getPurchaseScreenType() {
		android.content.Context context = com.zalrotra.d3flipclockweather.common.AdHelper.getContext();
		// getInt takes the default before the key, unlike getBoolean. No context gives 0, the
		// plain subscription screen.
		return context == null ? 0 : common.AppSettings.getInstance().getInt(context, 0, "purchaseScreenType");
	}

	/** The privacy policy the consent screen shows; stored with a consent. */
	public String getPrivacyPolicyVersion() {
		return "1";
	}

	public String getFacebookUrl() {
		return "https://www.facebook.com/examplestudio";
	}
}
