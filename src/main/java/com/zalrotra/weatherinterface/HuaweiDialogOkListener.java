package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The notice's OK button: the dialog and the empty screen under it close.
 */
final class HuaweiDialogOkListener implements View.OnClickListener {

	private final Dialog dialog;
	private final Activity activity;

	HuaweiDialogOkListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before its activity finishes, so it does not outlive the
		// activity's window.
		dialog.dismiss();
		activity.finish();
	}
}
