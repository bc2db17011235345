package com.zalrotra.d3flipclockweather;

/**
 * The consent dialog's link to the privacy policy.
 */
final class PrivacyPolicyClickListener extends ConsentLinkClickListener {

	PrivacyPolicyClickListener(CheckConsentActivity activity) {
		// ConsentLinkClickListener appends this page name to the site root.
		super(activity, "privacy_policy.php");
	}
}
