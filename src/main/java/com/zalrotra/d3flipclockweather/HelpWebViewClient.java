package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The help page's links: the app's own pages open in place, web links in the browser.
 */
final class HelpWebViewClient extends WebViewClient {

	private final Activity activity;

	HelpWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		Uri url = request.getUrl();
		// Returning false lets the WebView load local file pages itself.
		if ("file".equals(url.getScheme())) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True means the WebView never loads the link, even when no app could open it.
		return true;
	}
}
