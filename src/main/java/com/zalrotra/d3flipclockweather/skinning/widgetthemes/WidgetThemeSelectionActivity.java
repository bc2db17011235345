/*
 * Lists the widget skins defined by another installed package, named by the package_name extra,
 * and applies the one the user taps. onCreate reads numSkins and startId from that package's
 * string resources and turns each skin_ array into a WidgetTheme shown in a ListView over the
 * wallpaper. A tap copies the theme into AppSettings and WidgetPreferences and refreshes the
 * widgets. For ids above 100 it also starts a ThemeDownloadTask and resets custom colors first.
 * onPause finishes the activity and onDestroy drops the list, the adapter and the image loader.
 */
package com.zalrotra.d3flipclockweather.skinning.widgetthemes;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotra.d3flipclockweather.ActivityBase;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.utilities.ResourceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.elrilin.ads.share.AdHost;

import common.AppSettings;
import common.WidgetUpdater;
import o.WidgetTheme;
import o.ImageLoader;
import o.AnalyticsManager;
import o.WidgetPreferences;
import o.AdManager;
import o.AdLoader;

public class WidgetThemeSelectionActivity extends ActivityBase {
    /**
     * Set to this at the start of onCreate; the click listener uses it as its Context.
     */
    private WidgetThemeSelectionActivity self;
    private final ImageLoader imageLoader = new ImageLoader();
    private WidgetThemeAdapter themeAdapter = null;
    private ArrayList<WidgetTheme> themes = null;
    /**
     * Positions index straight into themes, which is the same list the adapter was built over.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (themeAdapter == null) {
                return;
            }

            WidgetTheme theme = themes.get(position);
            try {
                // The theme id is also kept in AppSettings as a string.
                AppSettings.getInstance().putString(self, "theme", "" + theme.themeId);
                WidgetPreferences.get(self).themeId = theme.themeId;
                WidgetPreferences.get(self).fontColor = theme.fontColor;
                WidgetPreferences.get(self).packageName = theme.packageName;
                WidgetPreferences.get(self).resourceName = theme.resourceName;
                WidgetPreferences.get(self).weekLabelFontSize = theme.weekLabelFontSize;
                WidgetPreferences.get(self).weekLabelFontColor = theme.weekLabelFontColor;
                WidgetPreferences.get(self).topRectangleFontColor = theme.topRectangleFontColor;
                WidgetPreferences.get(self).bottomRectangleFontColor = theme.bottomRectangleFontColor;
                WidgetPreferences.get(self).amPmFontColor = theme.amPmFontColor;
                WidgetPreferences.get(self).dateFormat = theme.dateFormat;
                // All fields set above on the object from WidgetPreferences.get are persisted by
                // this save.
                WidgetPreferences.get(self).save(self);

                AnalyticsManager.getInstance(WidgetThemeSelectionActivity.this).trackEvent(self, "ca_app_engagement", "select_widget_skin", "skin" + theme.themeId);

                AppSettings.getInstance().putBoolean(self, "widget_initialized", true);
                // Ids above 100 fetch resources through a ThemeDownloadTask and leave the screen
                // open. Lower ids update and finish at once: 101 downloads, 100 closes.
                if (theme.themeId > 100) {
                    ThemeDownloadTask itl = new ThemeDownloadTask(self, theme.packageName, theme.resourceName, loaderCallback);
                    imageLoader.execute(itl);
                    // restore the default colors before forcing widget update
                    disableCustomColors();
                    WidgetUpdater.updateWidgets(self, null);
                } else {
                    // it's a default theme, apply it and force widget update
                    WidgetUpdater.updateWidgets(self, null);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ThemeDownloadTask.Callback loaderCallback = new ThemeDownloadTask.Callback() {
    };

    /**
     * Sets five display flags to true and broadcasts DISABLE_CUSTOM_COLORS, so custom color
     * settings are switched off before the widget refresh.
     */
    private void disableCustomColors() {
        AppSettings.getInstance().putBoolean(this, "useDefaultTextColors", true);
        AppSettings.getInstance().putBoolean(this, "display_background_panel", true);
        AppSettings.getInstance().putBoolean(this, "display_background_flaps_panel", true);
        AppSettings.getInstance().putBoolean(this, "display_date_panel", true);
        AppSettings.getInstance().putBoolean(this, "display_knobs_panel", true);

        // send intent
        Intent i = new Intent();
        i.setAction("com.zalrotra.d3flipclockweather.DISABLE_CUSTOM_COLORS");
        sendBroadcast(i);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.widget_themes);

        Intent intent = getIntent();
        String packageName = "";

        try {
            packageName = intent.getStringExtra("package_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdLoader loader = AdManager.createLoader(getApplicationContext());
        AdHost.Builder builder = new AdHost.Builder(this);
        builder.setActivity(new WeakReference<>(this));
        builder.setContainerId(R.id.adLayout);
        builder.setPlacement("BANNER_GENERAL");
        loader.loadAd(builder.build(), null);

        AnalyticsManager.getInstance(this).logScreenView(this, "pv_set_widget_skin");

        // setup array adapter
        AdHelper.log(self, "[adp] setupListAdapter");
        // themes starts as null, so on each creation the list is rebuilt from the skin package.
        if (themes == null) {
            AdHelper.log(self, "[adp] arraylist = null");
            themes = new ArrayList<>();
            if (ResourceHelper.isPackageInstalled(self, packageName)) {
                AdHelper.log(self, "[adp] loadThemes");
                try {
                    Resources resources = getPackageManager().getResourcesForApplication(packageName);
                    if (resources != null) {
                        // Both stay 0 if their resource is missing or not a number, and then the
                        // loop below runs zero times. If only startId fails, numbering starts at
                        // 0.
                        int numSkins = 0;
                        int startId = 0;

                        try {
                            numSkins = Integer.parseInt((resources.getString(resources.getIdentifier("numSkins", "string", packageName))).trim());
                            startId = Integer.parseInt((resources.getString(resources.getIdentifier("startId", "string", packageName))).trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Example: startId 5 and numSkins 3 read skins 5, 6 and 7, each from an
                        // array named skin_ followed by formatIndex of the number.
                        for (int i = startId; i < startId + numSkins; i++) {
                            String skinName = "skin_";
                            skinName += AdHelper.formatIndex(i);
                            // Array layout: index 0 is trimmed and index 2 passed as is to
                            // WidgetTheme; index 3 is the font color; index 4 is a "size N" label
                            // size; indexes 5 to 8 are label, top, bottom and AM/PM colors; index
                            // 9 is the date format.
                            String[] themeValues = ResourceHelper.getResourceArray(resources, skinName, "array", packageName);
                            int color;
                            try {
                                color = Color.WHITE;
                                // Only the exact word black after trimming gives Color.BLACK;
                                // anything else stays white.
                                if (themeValues[3].trim().equals("black")) {
                                    color = Color.BLACK;
                                }
                                // "size 12" becomes 12. A value that does not parse, or an array
                                // that is too short, drops just this skin through the catch below.
                                int weekLabelFontSize = Integer.parseInt(themeValues[4].replace("size ", ""));
                                int weekLabelFontColor = Color.WHITE;
                                if (themeValues[5].trim().equals("black")) {
                                    weekLabelFontColor = Color.BLACK;
                                }
                                int topRectangleFontColor = Color.WHITE;
                                if (themeValues[6].trim().equals("black")) {
                                    topRectangleFontColor = Color.BLACK;
                                }
                                int bottomRectangleFontColor = Color.WHITE;
                                if (themeValues[7].trim().equals("black")) {
                                    bottomRectangleFontColor = Color.BLACK;
                                }
                                int amPmFontColor = Color.WHITE;
                                if (themeValues[8].trim().equals("black")) {
                                    amPmFontColor = Color.BLACK;
                                }
                                String dateStringFormat = themeValues[9].trim();
                                themes.add(new WidgetTheme(i, packageName, themeValues[0].trim(), themeValues[2], color, weekLabelFontSize, weekLabelFontColor, topRectangleFontColor, bottomRectangleFontColor, amPmFontColor, dateStringFormat));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        AdHelper.log(self, "[adp] checking adapter");
        if (themeAdapter == null) {
            // The adapter wraps the same themes list that clicks index into.
            themeAdapter = new WidgetThemeAdapter(new WeakReference<>(this), themes);
        }
        // set up the adapter
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(themeAdapter);
        list.setOnItemClickListener(itemClickListener);
        list.setOnScrollListener(new WidgetThemeScrollListener(this));

        try {
            // Shows the current wallpaper behind the list. If that fails it is only logged and the
            // image is left empty.
            Drawable wallpaperDrawable = WallpaperManager.getInstance(self).getDrawable();
            ImageView wallpaperView = (ImageView) findViewById(R.id.imgBackground);
            wallpaperView.setImageDrawable(wallpaperDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen ends it, so the next visit builds the list again.
        finish();
    }

    @Override
    public final void onDestroy() {
        // Each cleanup step has its own try, so a failure in one does not skip the rest.
        try {
            themes.clear();
            themes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            themeAdapter.clear();
            themeAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        if (imageLoader != null) {
            imageLoader.release();
        }
        super.onDestroy();
    }
}
