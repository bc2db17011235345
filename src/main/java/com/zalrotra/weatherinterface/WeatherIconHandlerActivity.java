/*
 * Picks a weather icon theme from an incoming intent, then opens the forecast screen. onCreate
 * first loads the badge counter from AppSettings. It takes the caller's package from a
 * "packageName" extra, or else from the creator of a supplied PendingIntent. For a VIEW or
 * receiver action carrying a URI, handleDeepLink parses the path and stores the theme, package and
 * premium flag, spending one badge. Whether or not a link was handled, onCreate then starts
 * WeatherForecastActivity in a fresh task with the preview flag and finishes.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrotra.d3flipclockweather.WeatherForecastActivity;
import com.zalrotra.d3flipclockweather.common.AdHelper;

import java.util.List;

import common.AppSettings;

public class WeatherIconHandlerActivity extends Activity {

    /**
     * Badge count loaded in onCreate and written back by handleDeepLink; it is lowered by one per
     * stored theme and never goes below zero.
     */
    private int remainingBadges = 0;
    /**
     * Starts empty rather than null, so the isEmpty check below falls back to the PendingIntent
     * when no extra is sent.
     */
    private String packageName = "";
    private AppSettings settings;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = AppSettings.getInstance();
        // Read before the intent is parsed, because handleDeepLink decrements this value and saves
        // it.
        remainingBadges = settings.getInt(this, 0, "display_settings_badge_remaining");

        Intent intent = getIntent();
        AdHelper.log(getApplicationContext(), "[wiha] checking for deep links...");
        if (intent != null) {
            try {
                String action = intent.getAction();
                Uri data = intent.getData();

                if (intent.hasExtra("themeId")) {
                    intent.getIntExtra("themeId", 0);
                }
                if (intent.hasExtra("pro")) {
                    intent.getBooleanExtra("pro", false);
                }
                if (intent.hasExtra("packageName")) {
                    packageName = intent.getStringExtra("packageName");
                }
                // The fallback runs only when the extra was absent or empty; the creator package
                // of the supplied PendingIntent is used instead.
                if (TextUtils.isEmpty(packageName)) {
                    if (intent.getParcelableExtra("pendingIntent") != null) {
                        packageName = ((PendingIntent) intent.getParcelableExtra("pendingIntent")).getCreatorPackage();
                    }
                }

                // Only these two actions with non-null data are parsed; any other intent goes
                // straight to the launch below.
                if (Intent.ACTION_VIEW.equals(action) || "com.zalrotra.weathericon.receiver".equals(action)) {
                    if (data != null) {
                        handleDeepLink(data);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AdHelper.log(getApplicationContext(), "[wiha] launching wfa");
        // This launch runs on every path, including failed or ignored links.
        Intent activityIntent = new Intent(this, WeatherForecastActivity.class);
        activityIntent.putExtra("preview_exticon_theme", true);
        // Clear-task takes effect only together with new-task.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activityIntent);
        finish();
    }

    private void handleDeepLink(Uri data) {
        String host = data.getHost();
        if (host == null) {
            return;
        }
        // The host test ignores case, so "SET" and "Set-Wx-Icon" both pass.
        if (!host.equalsIgnoreCase("set") && !host.equalsIgnoreCase("set-wx-icon")) {
            return;
        }

        // the path is "icn", then the theme code, then the premium status ("1" = premium)
        List<String> params = data.getPathSegments();
        // Three segments are required because index 2 is read; a path such as /icn/5 has two and
        // is ignored.
        if (params.size() <= 2) {
            return;
        }
        if (!params.get(0).equalsIgnoreCase("icn")) {
            return;
        }

        String themeCode = params.get(1);
        // Only the exact string "1" means premium; "01" or "true" give false.
        boolean premium = params.get(2).equals("1");

        // an unparsable theme code is stored as -1
        int theme;
        try {
            theme = Integer.parseInt(themeCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            theme = -1;
        }
        if (packageName != null) {
            AdHelper.log(getApplicationContext(), "[wbha] [wbg] setting weather icon, theme = " + theme + ", pn = " + packageName);
            // The theme is saved as text, for example "12", or "-1" when parsing failed.
            AppSettings.getInstance().setString(this, "weatherIconsTheme", theme + "");
            AppSettings.getInstance().setString(this, "weatherIconPackageName", packageName);
            AppSettings.getInstance().setBoolean(this, "weatherIconsIsPremium", premium);

            // Decrementing only a positive count keeps a zero count at zero.
            if (remainingBadges > 0) {
                remainingBadges--;
                settings.putInt(this, remainingBadges, "display_settings_badge_remaining");
            }
        }

        finish();
    }
}
