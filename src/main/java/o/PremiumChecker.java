package o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;

import common.AppSettings;

/**
 * Whether the user owns premium. Only a purchase recorded by the billing layer makes the user
 * premium; nothing else sets it.
 */
public final class PremiumChecker {

	static final String KEY = "premium_user";

	private PremiumChecker() {
	}

	public static boolean isPremium() {
		Context context = AdHelper.getContext();
		// No context yet counts as not premium; with one, the flag stays false until a purchase
		// query stores true.
		return context != null && AppSettings.getInstance().getBoolean(context, KEY, false);
	}

	/** Where the premium features (the weather alerts) are fetched from: the weather server. */
	public static String getConfig() {
		Context context = AdHelper.getContext();
		// Empty while there is no context, so callers get an empty address rather than null.
		return context == null ? "" : com.zalrotra.d3flipclockweather.b.WeatherUtils.getServerUrl(context);
	}

	/** Whether premium can be bought on this device. */
	public static boolean isPremiumSupported() {
		return true;
	}

	/** Records the result of a purchase query: premium while a premium product is owned. */
	static void setPremium(Context context, boolean premium) {
		AppSettings.getInstance().setBoolean(context, KEY, premium);
	}

	/** Opens a mail to the developer. */
	public static void sendEmail(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + activity.getString(R.string.dev_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		// With no app for mailto the start throws; it is only logged, so the user sees nothing.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			AdHelper.log("no mail app: " + e);
		}
	}
}
