package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.domain.TrialPeriodBroadcastReceiver;
import com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;
import com.zalrotra.d3flipclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import common.AppSettings;
import o.PremiumChecker;

/** Skins, icon packs, the purchase screens and the background trial. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoWallpaperShadow.class)
public class SkinsAndPremiumTest {

	/**
	 * Adapter positions in the icon-pack grid: VIVO and FLAT are free, and FLAT needs a download
	 * the first time. NEON is paid.
	 */
	private static final int VIVO = 1;
	private static final int FLAT = 2;
	private static final int NEON = 3;

	private Context context;

	@Before
	public void setUp() {
		TestApp.restart();
		context = TestApp.context();
		androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(context);
		TestApp.savePlaces(TestApp.london(null));
	}

	/**
	 * Fake billing, ad fill and the premium state are static and outlive a test, so they are reset
	 * for the next one.
	 */
	@After
	public void tearDown() {
		BillingClient.setTestPurchases();
		RewardedAd.setTestFill(false);
		o.PremiumState.getInstance().setPremium(false);
	}

	/**
	 * Creates a widget through the fake widget manager and reads the colour the hour digits are
	 * drawn in.
	 */
	private int drawnDigitsColor() {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
		return ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.txtHours)).getCurrentTextColor();
	}

	private static void pick(ListView list, int position) {
		// A fresh row view is passed, as a real tap would give one; the row id is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void aSkinChosenInEitherPickerIsStoredAndDrawn() {
		// as the forecast screen leaves it; no widget (clock service) runs
		com.zalrotra.d3flipclockweather.AppSettings.prefs = TestApp.prefs();
		// opened without a package, the older picker lists the app's own skins (a picker left
		// before drops its list when it pauses)
		Robolectric.buildActivity(com.zalrotra.d3flipclockweather.skinning.themes.WidgetThemeSelectionActivity.class).setup().pause();
		assertTrue(Robolectric.buildActivity(com.zalrotra.d3flipclockweather.skinning.themes.WidgetThemeSelectionActivity.class)
				.setup().get().getListView().getAdapter().getCount() > 0);
		Intent intent = new Intent(context, com.zalrotra.d3flipclockweather.skinning.themes.WidgetThemeSelectionActivity.class)
				.putExtra("package_name", context.getPackageName());
		com.zalrotra.d3flipclockweather.skinning.themes.WidgetThemeSelectionActivity older = Robolectric.buildActivity(
				com.zalrotra.d3flipclockweather.skinning.themes.WidgetThemeSelectionActivity.class, intent).setup().get();
		// Row 1 is "Classic white", which draws black digits.
		pick(older.getListView(), 1);
		assertEquals("Classic white", com.zalrotra.d3flipclockweather.skinning.themes.ThemeData.load("theme_data_048").name);
		assertTrue(older.isFinishing());
		assertEquals(Color.BLACK, drawnDigitsColor());

		// The same intent, now aimed at the newer picker.
		intent.setClass(context, com.zalrotra.d3flipclockweather.skinning.widgetthemes.WidgetThemeSelectionActivity.class);
		com.zalrotra.d3flipclockweather.skinning.widgetthemes.WidgetThemeSelectionActivity newer = Robolectric.buildActivity(
				com.zalrotra.d3flipclockweather.skinning.widgetthemes.WidgetThemeSelectionActivity.class, intent).setup().get();
		pick(newer.findViewById(R.id.list), 0);
		// This AppSettings is the imported common class, not the app's own, which this test writes
		// out in full.
		assertEquals("1", AppSettings.getInstance().getString(context, "theme", ""));
		assertEquals("classic_black", com.zalrotra.d3flipclockweather.skinning.themes.ThemeData.load("theme_data_048").backgroundImage);
		assertTrue(newer.isFinishing());
		assertEquals(Color.WHITE, drawnDigitsColor());
	}

	private static WeatherIconsThemeSelectionActivity openIconPacks() {
		WeatherIconsThemeSelectionActivity picker = Robolectric.buildActivity(WeatherIconsThemeSelectionActivity.class).setup().get();
		RecyclerView grid = picker.findViewById(R.id.recycler_view);
		// Rows are only created once the list is measured and laid out, and
		// findViewHolderForAdapterPosition returns null for rows that are not. 4000 px of height
		// keeps every pack laid out.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 4000);
		return picker;
	}

	private static void tap(WeatherIconsThemeSelectionActivity picker, int position) {
		RecyclerView grid = picker.findViewById(R.id.recycler_view);
		// Throws NullPointerException if this position has no laid-out row.
		grid.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	@Test
	public void aFreeIconPackChosenIsStored() {
		WeatherIconsThemeSelectionActivity picker = openIconPacks();

		tap(picker, VIVO);

		assertEquals("8", AppSettings.getInstance().getString(context, "weatherIconsTheme", ""));
		assertTrue(picker.isFinishing());

		picker = openIconPacks();
		tap(picker, FLAT); // downloaded: the progress shows until it is delivered
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(picker.isFinishing());
		// Runs the posted download completion, which closes the progress and applies the pack.
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("9", AppSettings.getInstance().getString(context, "weatherIconsTheme", ""));
		assertTrue(picker.isFinishing());

		// Cleared so that a null below proves no dialog was shown.
		ShadowDialog.reset();
		picker = openIconPacks();
		tap(picker, FLAT); // installed now: applied with no download
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(picker.isFinishing());

		// a download that fails takes its progress away and says so
		picker = openIconPacks();
		// A pack made only to drive the download callbacks directly.
		o.WeatherIconTheme pack = new o.WeatherIconTheme("x", "Pack", "20", 20, false, "iconpack_x", 0, false, "", 1);
		WeatherIconsThemeSelectionActivity.onDownloadStateChanged(picker, pack, new o.DownloadState.DownloadStarted());
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		WeatherIconsThemeSelectionActivity.onDownloadStateChanged(picker, pack, new o.DownloadState.DownloadFailed());
		assertFalse(progress.isShowing());
		// The latest dialog is now the failure message.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(picker.isFinishing());
	}

	@Test
	public void aPaidPackOpensThePlansAndACancelledPurchaseLeavesTheUserFree() {
		AppSettings.getInstance().putBoolean(context, "trialEnabled", false); // as the store's server sets it
		WeatherIconsThemeSelectionActivity picker = openIconPacks();
		tap(picker, NEON);
		Intent purchase = shadowOf(picker).getNextStartedActivity();
		// The tap may first start an intent with no component; the purchase screen is started
		// after it.
		if (purchase.getComponent() == null) {
			purchase = shadowOf(picker).getNextStartedActivity();
		}
		assertEquals(PremiumSubscriptionActivity.class.getName(), purchase.getComponent().getClassName());

		PremiumSubscriptionActivity plans = Robolectric.buildActivity(PremiumSubscriptionActivity.class, purchase).setup().get();
		RecyclerView list = plans.findViewById(R.id.recyclerView);
		assertEquals(2, list.getAdapter().getItemCount());
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Rows exist only after the layout above. No test purchase is set, so tapping a plan buys
		// nothing.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();

		assertFalse(PremiumChecker.isPremium());
		assertFalse(plans.isFinishing());

		// Purchase screen type 1 sends the paid tap to the table screen.
		AppSettings.getInstance().putInt(context, 1, "purchaseScreenType");
		tap(picker, NEON);
		Intent tableIntent = shadowOf(picker).getNextStartedActivity();
		assertEquals(PremiumSubscriptionTableActivity.class.getName(), tableIntent.getComponent().getClassName());
		PremiumSubscriptionTableActivity table = Robolectric.buildActivity(PremiumSubscriptionTableActivity.class, tableIntent).setup().get();
		// Laid out at 360x640 so the list creates its rows; a second row with a height above zero
		// shows it is not squeezed out.
		View root = table.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		RecyclerView tablePlans = table.findViewById(R.id.plansList);
		assertEquals(2, tablePlans.getChildCount());
		assertTrue(tablePlans.getChildAt(1).getHeight() > 0);
	}

	@Test
	public void aPaidPackOffersATrialWhichAWatchedAdStarts() {
		// With an ad available, the paid tap opens the trial preview instead of the plans.
		RewardedAd.setTestFill(true);
		WeatherIconsThemeSelectionActivity picker = openIconPacks();
		tap(picker, NEON);
		org.robolectric.shadows.ShadowActivity.IntentForResult offer = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(PreviewThemeActivity.class.getName(), offer.intent.getComponent().getClassName());

		PreviewThemeActivity preview = Robolectric.buildActivity(PreviewThemeActivity.class, offer.intent).setup().get();
		ShadowLooper.idleMainLooper();
		preview.findViewById(R.id.trialButton).performClick();
		ShadowLooper.idleMainLooper();
		// Finishes the ad that is showing and grants its reward; false would mean no ad was shown.
		assertTrue(RewardedAd.completeShownAd());
		ShadowLooper.idleMainLooper();
		shadowOf(picker).receiveResult(offer.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

		assertTrue(AppSettings.getInstance().getBoolean(context, "preview_premium_icons", false));
		assertEquals(1, AppSettings.getInstance().getInt(context, 0, "preview_premium_icons_trials"));
		// The paid pack "10" is applied once the looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals("10", AppSettings.getInstance().getString(context, "weatherIconsTheme", ""));
	}

	@Test
	public void aRecordedPurchaseMakesTheUserPremiumAndThePaidPackSelectable() {
		// Fake billing reports this subscription as already bought, so the plans screen marks the
		// user premium and closes as soon as it opens.
		BillingClient.setTestPurchases("sub_12m_premium");
		PremiumSubscriptionActivity plans = Robolectric.buildActivity(PremiumSubscriptionActivity.class).setup().get();
		assertTrue(PremiumChecker.isPremium());
		assertTrue(plans.isFinishing());

		WeatherIconsThemeSelectionActivity picker = openIconPacks();
		tap(picker, NEON);

		// Drains every started intent; none may be a purchase screen.
		for (Intent started; (started = shadowOf(picker).getNextStartedActivity()) != null; ) {
			assertFalse(started.getComponent() != null && started.getComponent().getClassName().startsWith("com.zalrotra.weatherinterface.purchases"));
		}
		ShadowLooper.idleMainLooper();
		assertEquals("10", AppSettings.getInstance().getString(context, "weatherIconsTheme", ""));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void onlyACompletedRewardStartsATrialWhichEndsAtItsAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// No ad fill is set, so the trial button finds no ad.
		PreviewThemeActivity unfilled = Robolectric.buildActivity(PreviewThemeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		unfilled.findViewById(R.id.trialButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(unfilled.getString(R.string.msg_no_rewarded_ad), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertFalse(RewardedAd.completeShownAd());
		assertFalse(AppSettings.getInstance().getBoolean(context, "preview_premium_bg", false));
		assertNull(alarms.getNextScheduledAlarm());

		RewardedAd.setTestFill(true);
		PreviewThemeActivity preview = Robolectric.buildActivity(PreviewThemeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		preview.findViewById(R.id.trialButton).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(RewardedAd.completeShownAd());
		ShadowLooper.idleMainLooper();

		assertTrue(AppSettings.getInstance().getBoolean(context, "preview_premium_bg", false));
		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		ShadowAlarmManager.ScheduledAlarm end = alarms.getNextScheduledAlarm();
		// The end alarm is set for the time stored under preview_premium_bg_start_millis.
		assertEquals(AppSettings.getInstance().getLong(0, context, "preview_premium_bg_start_millis"), end.triggerAtTime);

		// Moves that stored time into the past and fires the receiver as the alarm would; the
		// trial flag must then be cleared.
		AppSettings.getInstance().putLong(System.currentTimeMillis() - 1, context, "preview_premium_bg_start_millis");
		new TrialPeriodBroadcastReceiver().onReceive(context, new Intent(context, TrialPeriodBroadcastReceiver.class));
		ShadowLooper.idleMainLooper();
		assertFalse(AppSettings.getInstance().getBoolean(context, "preview_premium_bg", false));
	}
}
