/*
 * Shows a two-column grid of weather icon packs and saves the chosen one to AppSettings, then
 * finishes with RESULT_OK. onCreate builds themeList from fixed entries plus whatever
 * WeatherIconsData.load returns, and hands it to WeatherIconThemeAdapter with the stored
 * selection. onThemeClicked decides what a chosen entry does. Entries with isFree set are applied
 * directly. Others go through selectOrInstall, which checks the version and asks ModuleInstaller
 * to install a missing module. onDownloadStateChanged keeps a progress spinner in step with that
 * download. Premium entries for non-subscribers go to offerPreview, which opens a preview or a
 * purchase screen, and an accepted ad result is handled in onWatchAdResult.
 */
package com.zalrotra.d3flipclockweather.skinning.weathericons;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.ActivityBase;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.elrilin.ads.share.AdHost;

import o.ThemeClickHandler;
import o.ActivityResultCallback;
import o.PremiumSettings;
import o.AnalyticsManager;
import common.AppSettings;
import o.WeatherIconInfo;
import o.AdManager;
import o.WeatherIconTheme;
import o.DialogNegativeListener;
import o.ModuleInstaller;
import o.CancelClickListener;
import o.ModuleLoadCallback;
import o.DownloadState;
import o.AdLoader;
import o.AlarmScheduler;
import o.PremiumChecker;
import o.PermissionCallback;
import o.AppUtils;
import o.ItemSpacingDecoration;
import o.DialogPositiveListener;

public class WeatherIconsThemeSelectionActivity extends ActivityBase {

    /**
     * Selection used when the stored weatherIconsTheme value cannot be parsed as an integer.
     */
    public static final int DEFAULT_POSITION = 0;

    /**
     * Spinner shown while a module downloads. Null means none is showing, which lets
     * DownloadStarted create at most one; DownloadFailed sets it back to null.
     */
    ProgressDialog progressDialog = null;

    /**
     * Filled in onCreate. onWatchAdResult searches it by themeId, so it must be built before such
     * a result is handled.
     */
    private ArrayList<WeatherIconTheme> themeList = null;

    private ActivityResultLauncher<String> permissionLauncher;
    /**
     * Passed to registerForActivityResult in onCreate together with the storage permission
     * request.
     */
    private final PermissionCallback permissionCallback = new PermissionCallback(this);
    private ActivityResultLauncher<Intent> activityLauncher;
    private final ThemeClickHandler activityResultCallback = new ThemeClickHandler(this);

    /**
     * Created in onCreate; selectOrInstall uses it to check whether an icon module is present and
     * to install it if not.
     */
    ModuleInstaller moduleManager;
    /**
     * Given to the adapter in onCreate.
     */
    ActivityResultCallback downloadCallback = new ActivityResultCallback(this);

    /**
     * Acts only when the result is RESULT_OK and its data carries user_action equal to watch_ad;
     * any other result changes nothing.
     */
    public static void onWatchAdResult(WeatherIconsThemeSelectionActivity activity,
                                       ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null
                    && result.getData().hasExtra("user_action")
                    && result.getData().getStringExtra("user_action").equals("watch_ad")) {

                AdHelper.log("[pit]");
                AdHelper.log("Enable premium icon trial period");

                // enable premium icons preview period
                Calendar calendar = Calendar.getInstance();

                AppSettings prefs = AppSettings.getInstance();

                // The trial ends getTrialDuration hours from now. For example, with 24 at 10:00
                // both the alarm and the stored millis point at 10:00 the next day.
                calendar.add(Calendar.HOUR, PremiumSettings.getInstance().getTrialDuration());

                AlarmScheduler alarmScheduler = new AlarmScheduler((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE), activity);
                alarmScheduler.schedule(calendar.getTimeInMillis());

                // Stores the computed end time, not the current time, under this key, and then
                // flags the icon preview as active.
                prefs.putLong(calendar.getTimeInMillis(), activity, "preview_premium_icons_start_millis");
                prefs.putBoolean(activity, "preview_premium_icons", true);

                // update number of trials
                int trials = prefs.getInt(activity, 0, "preview_premium_icons_trials");
                // A missing counter reads as 0, so the first accepted ad stores 1.
                trials++;
                prefs.putInt(activity, trials, "preview_premium_icons_trials");

                String themeId = null;
                if (result.getData().hasExtra("themeId")) {
                    themeId = result.getData().getStringExtra("themeId");
                }

                // Without a themeId only the trial is granted. With one, the first entry whose
                // themeId matches goes straight to selectOrInstall, without the premium check in
                // onThemeClicked.
                if (themeId != null) {

                    for (WeatherIconTheme nv : activity.themeList) {
                        if (nv.themeId.equals(themeId)) {
                            activity.selectOrInstall(nv);
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Stores the entry's id as a string, which onCreate later parses back into the selected
     * position, along with its package name, premium flag and module name. It then logs the choice
     * by code, returns RESULT_OK with the launching intent and closes the screen.
     */
    private void applyTheme(WeatherIconTheme nv) {
        AppSettings.getInstance().putString(this, "weatherIconsTheme", nv.id + "");
        AppSettings.getInstance().putString(this, "weatherIconPackageName", nv.packageName);
        AppSettings.getInstance().putBoolean(this, "weatherIconsIsPremium", nv.isPremium);
        AppSettings.getInstance().putString(this, "weatherIconsModuleName", nv.moduleName);

        AnalyticsManager.getInstance(this).trackEvent(this, "ca_app_engagement", "select_weather_icon", "skin_" + nv.code);

        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Gate for entries not marked free. Packs that need a newer app are refused, installed modules
     * are applied at once, and missing ones are requested from ModuleInstaller.
     */
    private void selectOrInstall(WeatherIconTheme nv) {
        // verify if version code is newer than the latest supported
        if (nv.versionCode > 458) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);

            // The dialog is shown only while the activity is not finishing. Either way nothing is
            // applied for this entry.
            if (!this.isFinishing()) {
                builder.setTitle(R.string.msg_information)
                        .setMessage(getString(R.string.msg_iconpack_update_to_new_version))
                        .setPositiveButton(getString(R.string.bitYes), new DialogPositiveListener(this))
                        .setNegativeButton(getString(R.string.bitNo), new DialogNegativeListener())
                        .show();
            }
            return;
        }

        // check if the icons are installed
        if (moduleManager.isInstalled(nv.moduleName)) {
            applyTheme(nv);
        } else {
            // The activity is passed as a WeakReference, so the install does not hold a strong
            // reference to it.
            moduleManager.install(new String[]{nv.moduleName},
                    new WeakReference<>(this),
                    new ModuleLoadCallback(this, nv)
            );
        }
    }

    /**
     * Called only from onThemeClicked, for premium entries when PremiumChecker reports no
     * subscription.
     */
    private void offerPreview(WeatherIconTheme nv) {
        int maxTrials = PremiumSettings.getInstance().getMaxTrials();
        AppSettings prefs = AppSettings.getInstance();
        int trials = prefs.getInt(this, 0, "preview_premium_icons_trials");
        boolean option1Enabled = PremiumSettings.getInstance().isTrialEnabled();

        // A preview is launched only while the stored count is below getMaxTrials and trials are
        // enabled. For example, with a maximum of 3, a count of 2 opens PreviewThemeActivity and a
        // count of 3 falls through.
        if (trials < maxTrials && option1Enabled) {
            trials++;
            prefs.putInt(this, trials, "preview_premium_bg_trials");
            Intent i = new Intent(getBaseContext(), PreviewThemeActivity.class);
            i.putExtra("themeId", nv.themeId);
            i.putExtra("trial_type", "hours");
            i.putExtra("source_action", "weather_icons");
            // The preview's result comes back through the callback registered with
            // activityLauncher in onCreate; the return skips the purchase screen.
            activityLauncher.launch(i);
            return;
        }

        // The limit toast appears only when the count has reached the maximum and trials are also
        // disabled. In every case that did not launch a preview, the purchase screen below still
        // opens.
        if (trials >= maxTrials && !option1Enabled) {
            Toast.makeText(this, R.string.preview_btn_reward_limit_msg, Toast.LENGTH_LONG).show();
        }

        // else display purchase activity
        Intent intent;
        // Purchase screen type 0 picks the first subscription layout; any other value picks the
        // table layout.
        if (PremiumSettings.getInstance().getPurchaseScreenType() == 0) {
            intent = new Intent(this, PremiumSubscriptionActivity.class);
        } else {
            intent = new Intent(this, PremiumSubscriptionTableActivity.class);
        }
        intent.putExtra("source_action", "weather_icons");
        startActivity(intent);
    }

    /**
     * Keeps one spinner in step with the module download for entry nv. A start shows it, a failure
     * removes it and shows an error, and a success applies nv once the finished set contains its
     * module.
     */
    public static void onDownloadStateChanged(WeatherIconsThemeSelectionActivity activity,
                                              WeatherIconTheme nv,
                                              DownloadState state) {
        if (state instanceof DownloadState.DownloadStarted) {
            // A repeated DownloadStarted while a spinner already exists creates no second one.
            if (activity.progressDialog == null) {
                // show progress dialog
                if (!activity.isFinishing()) {
                    activity.progressDialog = new ProgressDialog(new ContextThemeWrapper(activity,
                            android.R.style.Theme_Holo_Light_Dialog));
                    activity.progressDialog.setMessage(activity.getString(R.string.msg_loading_skin));
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Not cancelable, so the user cannot leave the spinner until the download
                    // succeeds or fails.
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                }
            }
        } else if (state instanceof DownloadState.DownloadFailed) {
            // The spinner goes, so the error and the other packs can be reached.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            if (!activity.isFinishing()) {
                new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                        .setMessage(activity.getString(R.string.download_error))
                        .setPositiveButton(activity.getString(R.string.button_close), new CancelClickListener()).show();
            }
        } else if (state instanceof DownloadState.DownloadSucceeded) {
            DownloadState.DownloadSucceeded installed = (DownloadState.DownloadSucceeded) state;
            // A success that does not include nv's module leaves the spinner up and applies
            // nothing.
            if (installed.getModuleNames().contains(nv.moduleName)) {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                activity.applyTheme(nv);
            }
        }
    }

    /**
     * Free, non-premium entries go to applyTheme. Free premium entries go to applyTheme for
     * subscribers and otherwise to offerPreview. Entries not marked free follow the same split,
     * but with selectOrInstall in place of applyTheme.
     */
    public static void onThemeClicked(WeatherIconsThemeSelectionActivity activity, WeatherIconTheme nv) {
        if (nv.isFree) {
            if (nv.isPremium) {
                if (PremiumChecker.isPremium()) {
                    activity.applyTheme(nv);
                } else {
                    activity.offerPreview(nv);
                }
            } else {
                activity.applyTheme(nv);
            }
        } else {
            if (nv.isPremium) {
                if (PremiumChecker.isPremium()) {
                    activity.selectOrInstall(nv);
                } else {
                    activity.offerPreview(nv);
                }
            } else {
                activity.selectOrInstall(nv);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_icon_themes);

        // Both launchers are registered here, before the activity starts, as the Activity Result
        // API requires; they are launched later.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), permissionCallback);
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResultCallback);

        setSupportActionBar(getToolbar());
        setActionBarTitle(getResources().getString(R.string.weather_icons_theme_selection_name));


        AdLoader loader = AdManager.createLoader(getApplicationContext());
        AdHost.Builder builder = new AdHost.Builder(this);
        builder.setActivity(new WeakReference<>(this));
        builder.setContainerId(R.id.adLayout);
        builder.setPlacement("BANNER_GENERAL");
        loader.loadAd(builder.build(), null);

        AnalyticsManager.getInstance(this).logScreenView(this, "pv_set_weather_icon");

        AppSettings pref = AppSettings.getInstance();

        int selected;
        try {
            // Reads the id that applyTheme wrote: "7" becomes 7. A missing value gives "0", and
            // text that is not a number falls back to DEFAULT_POSITION.
            String selectedPosition = pref.getString(this, "weatherIconsTheme", "0");
            selected = Integer.parseInt(selectedPosition);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            selected = DEFAULT_POSITION;
        }

        // Must exist before any entry reaches selectOrInstall.
        moduleManager = new ModuleInstaller(this);

        RecyclerView themesRecyclerView = findViewById(R.id.recycler_view);

        // Entries go in this order: two fixed ones, then every loaded WeatherIconInfo, then six
        // more fixed ones.
        themeList = new ArrayList<>();

        int dgray = AppUtils.parseColor("cecece");

        // Fixed entries pass empty strings where loaded ones pass themeId and module name, and
        // true where loaded ones pass false.
        themeList.add(new WeatherIconTheme("", "Minimal white", "07", 7, true, "", dgray, false, "", 1));
        themeList.add(new WeatherIconTheme("", "Vivo", "08", 8, true, "", dgray, false, "", 1));

        List<WeatherIconInfo> list = WeatherIconsData.load();
        // A null or empty load result leaves only the eight fixed entries.
        if (list != null && list.size() > 0) {

            for (WeatherIconInfo icon : list) {
                themeList.add(
                        new WeatherIconTheme(
                                icon.getThemeId(),
                                icon.getPackageName(),
                                icon.getId() + "",
                                icon.getId(), false, icon.getModuleName(),
                                icon.getColor(),
                                icon.isPremium(), icon.getDescription(), icon.getVersionCode())
                );
            }
        }

        themeList.add(new WeatherIconTheme("", "Realistic", "01", 1, true, "", dgray, false, "", 1));
        themeList.add(new WeatherIconTheme("", "Vero", "04", 4, true, "", dgray, false, "", 1));
        themeList.add(new WeatherIconTheme("", "Playdough", "06", 6, true, "", dgray, false, "", 1));
        themeList.add(new WeatherIconTheme("", "Plain - light (by IconCrafter)", "03", 3, true, "", dgray, false, "", 1));
        themeList.add(new WeatherIconTheme("", "Comfort", "05", 5, true, "", dgray, false, "", 1));
        themeList.add(new WeatherIconTheme("", "Graphic", "02", 2, true, "", dgray, false, "", 1));

        // The stored selection is handed to the adapter together with the list.
        WeatherIconThemeAdapter adapter = new WeatherIconThemeAdapter(
                new WeakReference<>(this), themeList, selected);
        adapter.setDownloadCallback(downloadCallback);

        GridLayoutManager lm = new GridLayoutManager(this, 2);
        // Two columns; ThemeSpanSizeLookup decides how many columns each item spans.
        lm.setSpanSizeLookup(new ThemeSpanSizeLookup());
        themesRecyclerView.setLayoutManager(lm);
        // 10 dp converted to pixels for the item spacing: at density 2.0 this gives 20 px, at 1.5
        // it gives 15 px.
        int sz = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        themesRecyclerView.addItemDecoration(new ItemSpacingDecoration(sz));
        themesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        themesRecyclerView.setAdapter(adapter);

        // Requested on every creation; the outcome goes to permissionCallback.
        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the action bar that onCreate set from the toolbar.
        setSupportActionBar(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen; false is returned in every case.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return false;
        }
        return false;
    }

}
