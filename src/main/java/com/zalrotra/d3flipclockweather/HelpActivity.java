/*
 * Shows the bundled help.html asset in a JavaScript-enabled WebView whose page handling goes to
 * HelpWebViewClient, and closes once paused.
 */
package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity extends Activity {

	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		context = this;

		WebView browser = (WebView) findViewById(R.id.webview);

		browser.getSettings().setJavaScriptEnabled(true);

		browser.loadUrl("file:///android_asset/help.html");
		browser.setWebViewClient(new HelpWebViewClient(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishing on pause keeps the help screen out of the back stack once the user leaves it.
		finish();
	}

}
