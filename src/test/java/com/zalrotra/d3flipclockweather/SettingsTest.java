package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.colorpicker.ColorPickerDialog;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.skinning.fonts.FontSelectionActivity;
import com.zalrotra.d3flipclockweather.skinning.themes.ThemeData;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.SettingsSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Built fresh in setUp after the app state is reset, so no test sees another test's screen.
	 */
	private PreferencesActivity settings;

	@Before
	public void setUp() {
		// Must come first: it clears the static state the lines below fill in.
		TestApp.restart();
		TestApp.savePlaces(TestApp.london(null), TestApp.madrid(null));
		// The tests below drive this same tracker through the static field, so it must be in place
		// before the activity is built.
		AppSettings.locationBackupFiles = new LocationBackupFiles(TestApp.context(), null, false, 30, 5);
		AppSettings.prefs = TestApp.prefs();
		settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
	}

	/**
	 * findPreference on the platform's preference activity is deprecated, but the screen still
	 * uses it.
	 */
	@SuppressWarnings("deprecation")
	private Preference pref(String key) {
		return settings.findPreference(key);
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aChangedSettingReachesItsReaderAndItsDependentOptions() {
		CheckBoxPreference hour24 = (CheckBoxPreference) pref("display24HourTime");
		assertTrue(pref("displayAmPm").isEnabled());

		hour24.setChecked(true);
		// setChecked does not run the click handler, so it is called as a tap would call it; the
		// handler disables the AM/PM option.
		settings.onPreferenceClick(hour24);

		assertTrue(AppSettings.prefs.getBoolean("display24HourTime", false));
		assertFalse(pref("displayAmPm").isEnabled());
	}

	@Test
	public void turningOffMyLocationStopsTheLocationTracker() {
		// The handler gets the new value, as Android passes it before storing; the checkbox itself
		// is left as it was.
		settings.onPreferenceChange(pref("useMyLocation"), false);
		AtomicReference<Boolean> updated = new AtomicReference<>();

		// The callback must run before the next line: if it never ran, updated would hold null and
		// unboxing it would throw.
		AppSettings.locationBackupFiles.requestUpdate((context, success) -> updated.set(success), false);

		assertFalse(updated.get());
	}

	@Test
	public void turningOnGpsWithMyLocationOnReachesTheLocationTracker() throws Exception {
		((CheckBoxPreference) pref("useMyLocation")).setChecked(true);
		((CheckBoxPreference) pref("useGps")).setChecked(false);

		settings.onPreferenceChange(pref("useGps"), true);

		// The flag is read from the private field by reflection, so renaming that field breaks
		// this test.
		java.lang.reflect.Field useGps = LocationBackupFiles.class.getDeclaredField("useGps");
		useGps.setAccessible(true);
		assertTrue((Boolean) useGps.get(AppSettings.locationBackupFiles));
	}

	@Test
	public void aColourPickedIsStored() {
		((CheckBoxPreference) pref("useDefaultTextColors")).setChecked(false);
		settings.onPreferenceClick(pref("timeColor"));
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();

		picker.setColor(Color.RED);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the button posted, so the colour is stored before it is read.
		ShadowLooper.idleMainLooper();

		// White is the fallback, so a stored red can be told from a missing key.
		assertEquals(Color.RED, AppSettings.prefs.getInt("timeColor", Color.WHITE));
	}

	@Test
	public void settingsSavedToAFileComeBackThroughThePicker() {
		AppSettings.prefs.setString("refreshPeriod", "30");
		AppSettings.prefs.setBoolean("premium_user", true); // bought, then ended after the save
		AppSettings.prefs.setBoolean("preview_premium_icons", true);
		// Backing up asks for a file name and suggests "settings".
		settings.onPreferenceClick(pref("backupSettings"));
		AlertDialog name = latestDialog();
		assertEquals("settings", ((EditText) shadowOf(name).getView()).getText().toString());
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(settings.getString(R.string.msg_settings_succesfully_saved), ShadowToast.getTextOfLatestToast());

		// Changed after the save, so the restore has to bring back the saved values.
		AppSettings.prefs.setString("refreshPeriod", "360");
		AppSettings.prefs.setString("themeFontName", "other.ttf");
		AppSettings.prefs.setBoolean("premium_user", false);
		settings.onPreferenceClick(pref("restoreSettings"));
		// The restore opens the file picker for a result; the test builds the picker from that
		// intent and hands its result back.
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		SettingsSelectionActivity picker = Robolectric.buildActivity(SettingsSelectionActivity.class, pick).setup().get();
		ListView files = picker.getListView();
		assertEquals("settings", files.getAdapter().getItem(0).toString());
		shadowOf(files).performItemClick(0);
		shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		assertEquals("30", AppSettings.prefs.getString("refreshPeriod", ""));
		// The saved font_01.ttf returns in place of other.ttf.
		assertEquals("font_01.ttf", AppSettings.themeData.fontName);
		// A restore leaves premium_user at its present value, while the trial flag below comes
		// back from the file.
		assertFalse(AppSettings.prefs.getBoolean("premium_user", false));
		assertTrue(AppSettings.prefs.getBoolean("preview_premium_icons", false));
		assertEquals(settings.getString(R.string.msg_settings_succesfully_loaded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationsBackedUpComeBackOnRestore() {
		settings.onPreferenceClick(pref("backupLocations"));
		assertEquals("2 locations backed up", ShadowToast.getTextOfLatestToast());
		// Madrid is dropped from memory only, so it can come back solely from the backup file.
		LocationBackupFiles.myLocations.remove(1);

		settings.onPreferenceClick(pref("restoreLocations"));
		// The restore asks for confirmation first.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(2, LocationBackupFiles.myLocations.size());
		assertEquals("Madrid", LocationBackupFiles.myLocations.get(1).locationName);
	}

	@Test
	public void aFontPickedBecomesTheClockFont() {
		settings.onPreferenceClick(pref("timeFontSelection"));
		Intent open = shadowOf(settings).getNextStartedActivity();
		FontSelectionActivity fonts = Robolectric.buildActivity(FontSelectionActivity.class, open).setup().get();

		shadowOf(fonts.getListView()).performItemClick(0);

		assertEquals("font_01.ttf", AppSettings.prefs.getString("fontname", ""));
		assertEquals("font_01.ttf", ThemeData.load("theme_data_048").fontName);
	}

	@Test
	public void anAppPickedForATapIsStored() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ResolveInfo clock = new ResolveInfo();
		clock.activityInfo = new ActivityInfo();
		clock.activityInfo.packageName = "com.example.clock";
		clock.activityInfo.name = "com.example.clock.AlarmsActivity";
		clock.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		clock.activityInfo.applicationInfo.packageName = "com.example.clock";
		// The fake package manager lists only what is registered here, so this launcher app is
		// known to be in the picker.
		shadowOf(TestApp.context().getPackageManager()).addResolveInfoForIntent(launcher, clock);

		settings.onPreferenceClick(pref("hourClickAction"));
		Intent open = shadowOf(settings).getNextStartedActivity();
		ApplicationSelectionActivity apps = Robolectric.buildActivity(ApplicationSelectionActivity.class, open).setup().get();
		ListView list = apps.findViewById(R.id.list);
		// The app list loads in the background, so the main looper runs until rows appear.
		TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		// Row order is not fixed, so the row is found by package; if that app is missing, getItem
		// runs past the end.
		int row = 0;
		while (!"com.example.clock".equals(((ResolveInfo) list.getAdapter().getItem(row)).activityInfo.packageName)) {
			row++;
		}
		shadowOf(list).performItemClick(row);

		assertEquals("com.example.clock", AppSettings.prefs.getString("hourClickPackageName", ""));
		assertEquals("com.example.clock.AlarmsActivity", AppSettings.prefs.getString("hourClickClassName", ""));
	}

	@Test
	public void aboutShowsTheVersionAndHelpShowsItsPage() {
		settings.onPreferenceClick(pref("settingsAbout"));
		About about = Robolectric.buildActivity(About.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// The trailing space is part of the shown text.
		assertEquals("3D Flip Clock & Weather version 1.0 ", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());

		settings.onPreferenceClick(pref("settingsHelp"));
		ViewHtmlActivity help = Robolectric.buildActivity(ViewHtmlActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
