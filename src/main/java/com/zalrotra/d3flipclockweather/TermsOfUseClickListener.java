package com.zalrotra.d3flipclockweather;

/**
 * The consent dialog's link to the terms of use.
 */
final class TermsOfUseClickListener extends ConsentLinkClickListener {

	TermsOfUseClickListener(CheckConsentActivity activity) {
		// ConsentLinkClickListener appends this page name to the site root.
		super(activity, "eula.html");
	}
}
