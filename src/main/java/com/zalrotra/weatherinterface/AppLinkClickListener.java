package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import o.StoreLinks;

/**
 * The notice's link: the app's store page, where it goes on being updated.
 */
final class AppLinkClickListener implements View.OnClickListener {

	private final Activity activity;

	AppLinkClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When nothing can open the link, the failure is printed and the click does nothing.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.getPlayStoreUrl(activity))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
