/*
 * Common activity base that applies the fullscreen and status-bar settings at creation and offers
 * a lazily found toolbar installed as the support action bar. getToolbar needs a layout containing
 * R.id.actionbar to be set first. The title and home-as-up setters store their value but only
 * apply it when an action bar already exists.
 */
package com.zalrotra.d3flipclockweather;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import common.UpClickListener;
import common.AppSettings;

public class ActivityBase extends AppCompatActivityBase {
    private String title = "";
    private boolean homeAsUp = true;
    Toolbar toolbar = null;
    protected boolean fullScreen = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide notification area
        AppSettings prefs = AppSettings.getInstance();
        // Fullscreen is the inverse of the preference, so showing the notification bar (the
        // default true) leaves fullscreen false.
        fullScreen = !prefs.getBoolean(this, "display_notification_bar", true);
        if (fullScreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    public final Toolbar getToolbar() {
        if (toolbar == null) {
            // Looked up once and cached; if the layout has no R.id.actionbar view, the next line
            // throws NullPointerException.
            toolbar = findViewById(R.id.actionbar);
            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new UpClickListener(this));
        }
        // Runs on every call, not just the first, so each call reinstalls the cached toolbar as
        // the action bar.
        setSupportActionBar(toolbar);
        return toolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public final void setActionBarTitle(final String text) {
        title = text;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
    public final void setToolbarNavigationIcon(final int resourceId) {
        getToolbar().setNavigationIcon(resourceId);
    }

    public final void setHomeAsUp(final boolean asUp) {
        homeAsUp = asUp;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
        }
    }
}
