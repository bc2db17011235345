package o;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * The answer to a permission request; the screen works either way, so it is only logged.
 */
public final class PermissionCallback implements ActivityResultCallback<Boolean> {

	private final Activity activity;

	public PermissionCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityResult(Boolean granted) {
		// A null answer counts as refused.
		AdHelper.log(activity.getClass().getSimpleName() + ": permission " + (Boolean.TRUE.equals(granted) ? "granted" : "refused"));
	}
}
