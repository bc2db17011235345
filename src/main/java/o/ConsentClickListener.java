package o;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zalrotra.d3flipclockweather.CheckConsentActivity;

/**
 * The consent dialog's Yes button.
 */
public final class ConsentClickListener implements View.OnClickListener {

	private final CheckConsentActivity consentActivity;
	private final Activity activity;
	private final Dialog dialog;

	public ConsentClickListener(CheckConsentActivity consentActivity, Activity activity, Dialog dialog) {
		this.consentActivity = consentActivity;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The consent screen saves the answer. It also gets the calling screen and this dialog.
		CheckConsentActivity.saveConsent(consentActivity, activity, dialog);
	}
}
