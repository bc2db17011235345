package o;

import android.app.Activity;

import net.elrilin.consent.ConsentManager;

/**
 * Hands the stored consent to the consent manager's log, off the main thread.
 */
public final class SaveConsentTask implements Runnable {

	private final ConsentManager consentManager;
	private final Activity activity;

	public SaveConsentTask(ConsentManager consentManager, Activity activity) {
		this.consentManager = consentManager;
		this.activity = activity;
	}

	@Override
	public void run() {
		// The activity is held until this runs, so a late run keeps it from being collected.
		consentManager.saveConsent(activity);
	}
}
