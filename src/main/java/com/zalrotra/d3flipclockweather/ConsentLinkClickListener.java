package com.zalrotra.d3flipclockweather;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A link of the consent dialog: it opens one of the pages the About screen opens.
 */
class ConsentLinkClickListener implements View.OnClickListener {

	private final CheckConsentActivity activity;
	private final String page;

	ConsentLinkClickListener(CheckConsentActivity activity, String page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		try {
			// The page name is appended to the site root.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplestudio.example/" + page)));
		} catch (Exception e) {
			// With no app to open the page, startActivity throws; the tap then does nothing.
			e.printStackTrace();
		}
	}
}
