/*
 * Lists the widget skins defined as string and array resources of a package, shows them in a list
 * and applies the one the user taps. The package comes from the "package_name" extra and defaults
 * to the app's own package. The theme list and its adapter are static, so a new instance reuses
 * them. onCreate builds them only when they are null, and onPause clears them, sets them to null
 * and finishes, so the next launch reads the resources again. A tap stores the skin as ThemeData
 * in AppSettings and updates the widget. Skins with an id above 100 also start a ThemeDownloadTask
 * and reset the custom colors.
 */
package com.zalrotra.d3flipclockweather.skinning.themes;

import android.app.ListActivity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.utilities.ResourceHelper;
import com.google.ads.AdView;

import java.util.ArrayList;

public class WidgetThemeSelectionActivity extends ListActivity {

	Context context;
	/**
	 * Static, so it outlives one activity instance until onPause sets it to null.
	 */
	private static ThemeAdapter themeAdapter = null;
	private static ArrayList themes = null;
	private String skinName = "";
	private String skinFolder = "";
	private ThemeCallback themeCallback = new DefaultThemeCallback(this);

	
	/**
	 * Writes the default color and panel preferences first, then broadcasts DISABLE_CUSTOM_COLORS
	 * and posts a ColorResetRunnable to the UI thread.
	 */
	final void resetCustomColors () {
		AppSettings.prefs.put("useDefaultTextColors", true);
		AppSettings.prefs.put("draw_time_shadow", false);
		AppSettings.prefs.put("display_background_panel", true);
		AppSettings.prefs.put("display_background_flaps_panel", true);
		AppSettings.prefs.put("display_date_panel", true);
		AppSettings.prefs.put("display_knobs_panel", true);

		// send broadcast to main app
		Intent i = new Intent();
		i.setAction("com.zalrotra.d3flipclockweather.DISABLE_CUSTOM_COLORS");
		sendBroadcast(i);

		runOnUiThread(new ColorResetRunnable(this));		
	}
	
	
	/**
	 * Needs themes to be non-null. It reads numSkins and startId, then appends one ThemeItem per
	 * array skin_<formatIndex(k)> for k from startId up to startId+numSkins-1. For example,
	 * startId 3 with numSkins 2 reads k = 3 and k = 4.
	 */
	private void loadSkins(String packageName) {
		Resources res;
		try {
			res = getPackageManager().getResourcesForApplication(packageName);
			String[] values;
			String id, name, folder, description;
			int i, numSkins, color1, color2, color3, color4, color5, startId;
			String font;

			if (res != null) {
				// get number of skins and start id
				numSkins = 0;
				// numSkins is parsed first. If startId then fails, numSkins keeps its parsed value
				// and the loop starts at 0. If numSkins itself fails, it stays 0 and nothing is
				// loaded.
				try {
					numSkins = Integer.parseInt(ResourceHelper.getResourceString(
							res, "numSkins", "string", packageName).trim());
					startId = Integer.parseInt(ResourceHelper
							.getResourceString(res, "startId", "string",
									packageName).trim());
				} catch (Exception e) {
					e.printStackTrace();
					startId = 0;
				}

				// set skins names
				for (int k = startId; k < startId + numSkins; k++) {
					id = AdHelper.formatIndex(k);
					values = ResourceHelper.getResourceArray(res, "skin_" + id,
							"array", packageName);
					// An array with fewer than ten entries, or a bad value at index 4, throws
					// here, and only that one skin is skipped.
					try {
						name = values[0];
						name = name.trim();
						folder = values[1];
						description = values[2];

						// Only the exact trimmed word "black" gives black: " black " becomes
						// black, while "Black" becomes white.
						color1 = Color.WHITE;
						if (values[3].trim().equals("black"))
							color1 = Color.BLACK;
						i = ThemeData.parseValue(values[4]);
						color2 = Color.WHITE;
						if (values[5].trim().equals("black"))
							color2 = Color.BLACK;
						color3 = Color.WHITE;
						if (values[6].trim().equals("black"))
							color3 = Color.BLACK;
						color4 = Color.WHITE;
						if (values[7].trim().equals("black"))
							color4 = Color.BLACK;
						color5 = Color.WHITE;
						if (values[8].trim().equals("black"))
							color5 = Color.BLACK;
						font = values[9];

						font = font.trim();

						themes.add(new ThemeItem(k, packageName, name, folder,
								description, color1, i, color2, color3, color4, color5, font));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		AppSettings.loadSkin(this);
		setContentView(R.layout.widget_themes);

		// package that provides the skins
		Intent intent = getIntent();
		String packageName = "com.zalrotra.d3flipclockweather";
		try {
			// getStringExtra returns null when the extra is absent; the default name then stays.
			String extra = intent.getStringExtra("package_name");
			if (extra != null) {
				packageName = extra;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		AdView adView = (AdView) findViewById(R.id.ad);

		// Without both ad views, the activity reports the ad error and stops before any skin is
		// loaded.
		if (adLayout == null || adView == null) {
			AdHelper.handleAdError(this);
			finish();
			return;
		}

		if (adLayout.getVisibility() != View.VISIBLE) {
			AdHelper.handleAdError(this);
			finish();
		}

		if (adView.getVisibility() != View.VISIBLE) {
			AdHelper.handleAdError(this);
			finish();
		}

		AdHelper.loadAds();

		// If the package is not installed, the list stays empty and the adapter shows no skins.
		if (themes == null) {
			themes = new ArrayList();
			if (ResourceHelper.isPackageInstalled(this, packageName)) {
				loadSkins(packageName);
			}
		}

		if (themeAdapter == null)
			themeAdapter = new ThemeAdapter(this, themes);
		setListAdapter(themeAdapter);

		// WallpaperManager needs API level 5 or higher. Any failure while showing the wallpaper is
		// logged and the layout's own background stays.
		if (Build.VERSION.SDK_INT > 4) {
			try {
				WallpaperManager wpm = WallpaperManager.getInstance(this);
				Drawable dr = wpm.getDrawable();
				ImageView imgWallpaper = (ImageView) findViewById(R.id.imgBackground);
				imgWallpaper.setImageDrawable(dr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The position indexes the same static list the adapter was built on.
		ThemeItem item = (ThemeItem) themes.get(position);

		try {
			int themeId = item.id;
			int style = item.style;
			skinName = item.name;
			skinFolder = item.folder;
			
			int digitalTextColor = item.color1;
			int flipTransparency = item.fontValue;
			int clockTextColor = item.color2;
			int flipCardBgColor = item.color3;
			int bgTransparency = item.color4;
			int themeIcon = item.color5;
			String fontName = item.font;
			
			// The theme id is stored as a string preference. The ThemeData is kept in AppSettings
			// and passed to ThemeData.save under the name theme_data_048.
			AppSettings.prefs.put("theme", themeId + "");
			String fontname = AppSettings.prefs.getString("fontname", "font_01.ttf");
			ThemeData theme = new ThemeData(themeId, style, skinName, skinFolder, digitalTextColor, flipTransparency, 
					clockTextColor, flipCardBgColor, bgTransparency, themeIcon, fontname);
			AppSettings.themeData = theme;
			ThemeData.save(theme, "theme_data_048");
			
			AppSettings.prefs.put("widget_initialized", true);
			
			// For ids above 100, a ThemeDownloadTask is started for the skin's folder with
			// themeCallback, and the activity stays open. Ids up to 100 update the widget and
			// close at once.
			if (item.id > 100) {
				new ThemeDownloadTask(this, item.packageName, skinFolder, themeCallback).execute("");
				resetCustomColors();
				AppSettings.widgetUpdater.update();
			} else {
				AppSettings.widgetUpdater.update();
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			for (Object obj : themes) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each release step has its own try block, so a failure in one step does not skip the ones
		// after it.
		try {
			themes.clear();
			themes = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			themeAdapter.recycle();
			themeAdapter.clear();
			themeAdapter = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
		// Finishing on pause keeps the picker out of the back stack, so the static list is always
		// rebuilt on the next open.
		finish();
	}
}
