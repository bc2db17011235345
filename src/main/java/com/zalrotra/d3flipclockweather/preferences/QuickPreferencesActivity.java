/*
 * Shows the quick-setup settings screen. It themes itself, sets a toolbar whose navigation click
 * goes to BackClickListener, and adds the main quick preferences fragment on first creation. A
 * launch_weather_forecast extra of "1" is kept in a static flag. The back key and the static
 * closeActivity helper both run exitActivity, which finishes the pending update, opens the weather
 * forecast when the flag is set, and finishes.
 */
package com.zalrotra.d3flipclockweather.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.WeatherForecastActivity;

import common.BackClickListener;
import common.ThemeHelper;
import common.UpdateHelper;

public class QuickPreferencesActivity extends AppCompatActivity {

    public View.OnClickListener navigationClickListener = null;

    private static boolean launchWeatherForecast = false;

    public static void closeActivity(QuickPreferencesActivity activity) {
        activity.exitActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        ThemeHelper.apply(this);

        Toolbar toolbar = findViewById(R.id.actionbar);
        toolbar.setTitle(R.string.quick_setup_category);
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new QuickPreferencesFragmentMain())
                    .commit();
        }

        try {
            // A missing extra gives false, so a flag set by an earlier launch does not carry over.
            launchWeatherForecast = "1".equals(getIntent().getStringExtra("launch_weather_forecast"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Hands the launching intent back as an OK result to a caller that started this screen
            // for a result.
            setResult(RESULT_OK, getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitActivity() {
        try {
            UpdateHelper.finishUpdate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is static, so it reflects the most recent launch of this activity in the
        // process.
        if (launchWeatherForecast) {
            Intent iForecast = new Intent(getBaseContext(), WeatherForecastActivity.class);
            startActivity(iForecast);
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            // super.onKeyDown is skipped, so back is handled only by exitActivity, which already
            // calls finish.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
