package com.zalrotra.d3flipclockweather;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The consent dialog's link to the privacy policy (the page the About screen opens).
 */
final class PrivacyPolicyClickListener implements View.OnClickListener {

	private final CheckConsentActivity activity;

	PrivacyPolicyClickListener(CheckConsentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplestudio.example/privacy_policy.php")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
