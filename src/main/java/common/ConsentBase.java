package common;

import android.app.Activity;
import android.content.Context;

import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * The user's consent to personalised ads, as the consent screen stored it ("uc_consented").
 */
public abstract class ConsentBase {

	/** @param context unused: the app's context is used (null is fine) */
	protected ConsentBase(Context context) {
	}

	/** Whether the user said yes; the context may be null (the app's own is used then). */
	public boolean isConsented(Context context) {
		Context c = context != null ? context : AdHelper.getContext();
		// With no context at all, the answer is no; a setting that was never stored is also no.
		return c != null && AppSettings.getInstance().getBoolean(c, "uc_consented", false);
	}

	/**
	 * Records the choice the screen stored for the consent log. No consent service can be reached
	 * here, so it goes to the app's log.
	 */
	public void saveConsent(Activity activity) {
		// A timestamp of 0 or an empty policy in the log means the screen never stored one.
		AdHelper.log(activity, "[consent] consented=" + isConsented(activity) + " at "
				+ AppSettings.getInstance().getLong(0, activity, "uc_timestamp") + ", policy "
				+ AppSettings.getInstance().getString(activity, "uc_pp_version_no", ""));
	}
}
