package com.zalrotra.d3flipclockweather.skinning.fonts;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.skinning.themes.ThemeData;
import com.zalrotra.utilities.AppPreferences;

import java.io.IOException;

/**
 * Lists the clock fonts the app ships (assets/fonts) and makes the picked one the clock's font.
 */
public class FontSelectionActivity extends ListActivity {

	private String[] fonts = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.font_selection_name);
		try {
			// On a read failure fonts stays the empty array, so the screen shows no fonts instead
			// of failing.
			fonts = getAssets().list("fonts");
		} catch (IOException e) {
			e.printStackTrace();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fonts));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The settings are created on demand when the screen opens without them.
		if (AppSettings.prefs == null) {
			AppSettings.prefs = new AppPreferences(this, "com.zalrotra.d3flipclockweather");
		}
		AppSettings.prefs.setString("fontname", fonts[position]);
		// The font is written into the saved skin too; without a saved skin only the font setting
		// changes.
		if (AppSettings.themeData == null) {
			AppSettings.themeData = ThemeData.load("theme_data_048");
		}
		if (AppSettings.themeData != null) {
			AppSettings.themeData.fontName = fonts[position];
			ThemeData.save(AppSettings.themeData, "theme_data_048");
		}
		if (AppSettings.widgetUpdater != null) {
			AppSettings.widgetUpdater.update();
		}
		setResult(RESULT_OK);
		finish();
	}
}
