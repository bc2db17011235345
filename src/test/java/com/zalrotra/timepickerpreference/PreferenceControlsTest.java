package com.zalrotra.timepickerpreference;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.seekbarpreference.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The time and slider preference controls on a preference screen: dialog opened, value stored. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceControlsTest {

	/** A preference screen holding the two controls; it lets each control open its own dialog. */
	public static class Screen extends PreferenceFragmentCompat {
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			// Each control is built from an attribute set in code; the slider's range is 10 to 60.
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
			TimePreference time = new TimePreference(requireContext(), Robolectric.buildAttributeSet()
					.addAttribute(R.attr.tp_negativeText, "Cancel").addAttribute(R.attr.tp_positiveText, "OK").build());
			// The key names where the picked value is stored in the default shared preferences.
			time.setKey("hourSoundStartTime");
			screen.addPreference(time);
			SeekBarPreference slider = new SeekBarPreference(requireContext(), Robolectric.buildAttributeSet()
					.addAttribute(android.R.attr.text, "%").addAttribute(R.attr.sbp_min, "10").addAttribute(R.attr.sbp_max, "60").build());
			slider.setKey("widgetTransparency");
			slider.setPositiveButtonText("OK");
			slider.setSummary("%s");
			screen.addPreference(slider);
			setPreferenceScreen(screen);
		}

		@Override
		public void onDisplayPreferenceDialog(Preference preference) {
			// Controls that handle the callback and return true show their own dialog; anything
			// else goes to the library's handler, which throws for preference types it does not
			// know.
			if (!(preference instanceof OnPreferenceDisplayDialogCallback
					&& ((OnPreferenceDisplayDialogCallback) preference).onPreferenceDisplayDialog(this, preference))) {
				super.onDisplayPreferenceDialog(preference);
			}
		}
	}

	private static Screen open() {
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before setup because AppCompat views are created during setup and need
		// an AppCompat theme.
		controller.get().setTheme(R.style.AppTheme_Compat);
		AppCompatActivity activity = controller.setup().get();
		Screen screen = new Screen();
		// commitNow, so the preferences exist when open returns.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		return screen;
	}


	@Test
	public void theTimeDialogStoresThePickedTime() {
		Screen screen = open();
		screen.findPreference("hourSoundStartTime").performClick();
		// Lets the dialog show before it is looked up.
		ShadowLooper.idleMainLooper();
		androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The picker is found by walking the dialog's views, not by id.
		TimePicker picker = (TimePicker) findPicker(dialog);
		picker.setHour(7);
		picker.setMinute(30);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("7:30", PreferenceManager.getDefaultSharedPreferences(screen.requireContext()).getString("hourSoundStartTime", ""));
	}

	@Test
	public void theSliderDialogStoresThePickedValue() {
		Screen screen = open();
		screen.findPreference("widgetTransparency").performClick();
		ShadowLooper.idleMainLooper();
		androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		SeekBar bar = dialog.findViewById(R.id.seek_bar);
		// The bar counts from 0, so its max is 60 − 10 = 50.
		assertEquals(50, bar.getMax());
		bar.setProgress(25);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The stored value is min plus progress, 10 + 25 = 35, and the summary adds the declared
		// text.
		assertEquals(35, PreferenceManager.getDefaultSharedPreferences(screen.requireContext()).getInt("widgetTransparency", 0));
		assertEquals("35 %", screen.findPreference("widgetTransparency").getSummary().toString());

		// declared without a text, the slider shows the bare number
		SeekBarPreference bare = new SeekBarPreference(screen.requireContext(), Robolectric.buildAttributeSet().build());
		bare.setSummary("%s");
		assertEquals("50", bare.getSummary().toString());
	}

	private static android.view.View findPicker(AppCompatDialog dialog) {
		android.view.ViewGroup root = (android.view.ViewGroup) dialog.getWindow().getDecorView();
		return find(root);
	}

	/**
	 * Depth-first; the first TimePicker found is returned, or null if the tree has none.
	 */
	private static android.view.View find(android.view.View v) {
		if (v instanceof TimePicker) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.view.View found = find(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
