/*
 * Shows an HTML page in a WebView, taken from the "p_html_file" extra or the bundled help page
 * when that extra is missing or empty. The activity finishes whenever it is paused, so every visit
 * starts a fresh page load.
 */
package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ViewHtmlActivity extends Activity {

Context hostContext;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		
		hostContext = this;
		
		WebView wv = (WebView) findViewById(R.id.webview);
		
		Intent intent = getIntent();
		
		String htmlFile;
		try {
			htmlFile = intent.getStringExtra("p_html_file");
			
			if (htmlFile == null || htmlFile.equals("")) {
				htmlFile = "file:///android_asset/help.html";
			}
		} catch (Exception e) {
			e.printStackTrace();
			htmlFile = "file:///android_asset/help.html";
		}
		
		
		// Disables file-system access through the WebView. JavaScript stays enabled for the loaded
		// page.
		wv.getSettings().setAllowFileAccess(false);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(htmlFile);
		
		// Any WebViewClient, even this empty one, makes links open inside this WebView instead of
		// being handed to another app.
		wv.setWebViewClient(new wvClient());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen closes it, so returning later creates it again.
		finish();
	}
	
	private class wvClient extends WebViewClient {
		
	}
}
