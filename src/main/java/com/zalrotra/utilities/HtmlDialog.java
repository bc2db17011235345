package com.zalrotra.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * A dialog that shows a web page (an asset page such as the release notes) with one button that
 * closes it.
 */
public final class HtmlDialog {

	private HtmlDialog() {
	}

	public static AlertDialog show(Context context, String url, String title, String button) {
		WebView view = new WebView(context);
		// Loading starts before the dialog is shown.
		view.loadUrl(url);
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(button, null)
				.show();
	}
}
