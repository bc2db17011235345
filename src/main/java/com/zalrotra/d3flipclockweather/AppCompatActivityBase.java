/*
 * Before the activity's resources are loaded, wraps its base context in the locale stored under
 * weatherLanguage, empty by default, so strings follow the chosen language.
 */
package com.zalrotra.d3flipclockweather;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import common.LocaleHelper;
import common.AppSettings;

public class AppCompatActivityBase extends AppCompatActivity {

    @Override
    protected void attachBaseContext(final Context base) {

        AppSettings prefs = AppSettings.getInstance();
        String currentLanguage = prefs.getString(base, "weatherLanguage", "");
        super.attachBaseContext(LocaleHelper.wrap(base, currentLanguage));
    }
}
