package net.elrilin.ads.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import net.elrilin.consent.ConsentManager;

/**
 * AdMob requests: non-personalised ("npa" = "1") until the user has consented.
 */
final class AdRequestFactory {

	private AdRequestFactory() {
	}

	static AdRequest create() {
		AdRequest.Builder builder = new AdRequest.Builder();
		// Without consent, "npa" = "1" in the AdMob adapter's extras asks for non-personalised
		// ads. With consent, the request carries no extras.
		if (!new ConsentManager().isConsented(null)) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return builder.build();
	}
}
