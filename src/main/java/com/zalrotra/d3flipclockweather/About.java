/*
 * Shows the about screen: an ad banner, links to the store listing, web pages, email and social
 * profiles, a version line and a weather provider logo. onCreate attaches one shared listener to
 * every clickable view, and the static onAboutClick picks the action from the clicked view's id.
 * Tapping the image five times flips the "logActivity" setting, copies it into
 * AlertsFetcher.loggingEnabled and redraws the version line, which carries a debug marker while
 * that setting is on. The tap counter belongs to the instance, so it starts again at zero whenever
 * the activity is recreated.
 */
package com.zalrotra.d3flipclockweather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotra.d3flipclockweather.utilities.ApplicationUtilities;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.AdHost;
import o.AdLoader;
import o.AdManager;
import o.AlertsFetcher;
import common.AppSettings;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import o.ButtonClickListener;
import o.EmptyViewClickListener;
import o.PremiumChecker;
import o.PremiumSettings;
import o.StoreLinks;

public class About extends ActivityBase {

    public static final int defaultValue;

    /**
     * Counts taps on the image toward the five-tap logging toggle and goes back to zero after each
     * toggle.
     */
    int tapCount;

    public About() {
        tapCount = 0;
    }

    static {
        defaultValue = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setSupportActionBar(getToolbar());
        setHomeAsUp(true);
        setActionBarTitle(getResources().getString(R.string.about_widget));
        getToolbar().setNavigationOnClickListener(new EmptyViewClickListener(this, 4));

        // Requests a general banner ad into the adLayout container. The builder receives the
        // activity as a WeakReference.
        AdLoader adLoader = AdManager.createLoader(getApplicationContext());
        AdHost.Builder builder = new AdHost.Builder(this);
        builder.setActivity(new WeakReference<>(this));
        builder.setContainerId(R.id.adLayout);
        builder.setPlacement("BANNER_GENERAL");
        adLoader.loadAd(builder.build(), null);

        ImageView image = (ImageView) findViewById(R.id.image);
        TextView textAuthor = (TextView) findViewById(R.id.textAuthor);
        TextView textWebsite = (TextView) findViewById(R.id.textWebsite);
        TextView textPrivacyPolicy = (TextView) findViewById(R.id.textPrivacyPolicy);
        TextView textEULA = (TextView) findViewById(R.id.textEULA);
        TextView textCredits = (TextView) findViewById(R.id.textCredits);
        TextView textEmail = (TextView) findViewById(R.id.textEmail);
        TextView textGooglePlay = (TextView) findViewById(R.id.textGooglePlay);
        TextView textBlog = (TextView) findViewById(R.id.textBlog);
        // Hidden, yet it still gets the shared listener and its text below.
        textBlog.setVisibility(View.GONE);
        TextView textTwitter = (TextView) findViewById(R.id.textTwitter);
        TextView textFacebook = (TextView) findViewById(R.id.textFacebook);
        ImageView imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        ImageView imgFacebook = (ImageView) findViewById(R.id.imgFacebook);

        image.setOnClickListener(clickListener);
        textGooglePlay.setOnClickListener(clickListener);
        textEmail.setOnClickListener(clickListener);
        textBlog.setOnClickListener(clickListener);
        textWebsite.setOnClickListener(clickListener);
        textTwitter.setOnClickListener(clickListener);
        textFacebook.setOnClickListener(clickListener);
        imgTwitter.setOnClickListener(clickListener);
        imgFacebook.setOnClickListener(clickListener);

        textPrivacyPolicy.setOnClickListener(clickListener);
        textEULA.setOnClickListener(clickListener);
        textCredits.setOnClickListener(clickListener);

        // All text setup, including the version line, sits in one try, so a failure is logged
        // instead of ending onCreate. Any lines after the one that failed are then skipped.
        try {
            textGooglePlay.setText(getApplicationContext().getString(R.string.app_name) + " on " + getString(R.string.store_name));
            showVersion();
            textAuthor.setText("Example Studio Co");
            textBlog.setText("Example Studio Co blog");
            textWebsite.setText("Example Studio Co");
            textEmail.setText("Email: support@examplestudio.example");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView imgWeatherProvider = (ImageView) findViewById(R.id.imgWeatherProvider);
        // The layout may not contain the provider logo. The provider code is fetched again for
        // each comparison, and code 7 and any unlisted code show the same logo.
        if (imgWeatherProvider != null) {
            if (ApplicationUtilities.getWeatherProvider(this) == 6) {
                imgWeatherProvider.setImageResource(R.drawable.metno_logo);
            } else if (ApplicationUtilities.getWeatherProvider(this) == 2) {
                imgWeatherProvider.setImageResource(R.drawable.owm_logo);
            } else if (ApplicationUtilities.getWeatherProvider(this) == 7) {
                imgWeatherProvider.setImageResource(R.drawable.foreca_logo);
            } else {
                imgWeatherProvider.setImageResource(R.drawable.foreca_logo);
            }
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Detaches the toolbar from the action bar while the screen is torn down.
        setSupportActionBar(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, home included, closes the screen and reports the event as handled.
        finish();
        return true;
    }

    /**
     * Static dispatcher that receives the activity explicitly. It compares the view id with each
     * known view in turn and ignores an id that matches none of them.
     */
    public static void onAboutClick(About about, View view) {
        if (view.getId() == R.id.image) {
            about.tapCount++;
            if (about.tapCount >= 5) {
                // The new state is the inverse of the stored one: five taps with logging off turn
                // it on, and five more turn it off. The change is logged before it is stored and
                // then copied into the static flag.
                boolean logging = !AppSettings.getInstance().getBoolean(about, "logActivity", false);
                AdHelper.log(about, "Logging " + (logging ? "enabled" : "disabled"));
                AppSettings.getInstance().setBoolean(about, "logActivity", logging);
                AlertsFetcher.loggingEnabled = logging;
                about.tapCount = 0;
                about.showVersion();
            }
        } else if (view.getId() == R.id.textGooglePlay) {
            Uri playStoreUri = Uri.parse(StoreLinks.getPlayStoreUrl(about.getApplicationContext()));
            about.startActivity(new Intent(Intent.ACTION_VIEW).setData(playStoreUri));
        } else if (view.getId() == R.id.textBlog) {
            Uri blogUri = Uri.parse("https://www.examplestudio.example/blog.php");
            about.startActivity(new Intent(Intent.ACTION_VIEW).setData(blogUri));
        } else if (view.getId() == R.id.textWebsite) {
            Uri websiteUri = Uri.parse("https://www.examplestudio.example");
            about.startActivity(new Intent(Intent.ACTION_VIEW).setData(websiteUri));
        } else if (view.getId() == R.id.textPrivacyPolicy) {
            Uri ppUri = Uri.parse("https://www.examplestudio.example/privacy_policy.php");
            about.startActivity(new Intent(Intent.ACTION_VIEW).setData(ppUri));
        } else if (view.getId() == R.id.textEULA) {
            Uri eulaUri = Uri.parse("https://www.examplestudio.example/eula.html");
            about.startActivity(new Intent(Intent.ACTION_VIEW).setData(eulaUri));
        } else if (view.getId() == R.id.textCredits) {
            Uri creditsUri = Uri.parse("https://www.examplestudio.example/copyright.html");
            about.startActivity(new Intent(Intent.ACTION_VIEW).setData(creditsUri));
        } else if (view.getId() == R.id.textEmail) {
            PremiumChecker.sendEmail(about);
        } else if (view.getId() == R.id.textTwitter || view.getId() == R.id.imgTwitter) {
            Uri twitterUri = Uri.parse("https://twitter.com/intent/user?screen_name=examplestudio");
            about.startActivity(new Intent(Intent.ACTION_VIEW).setData(twitterUri));
        } else if (view.getId() == R.id.textFacebook || view.getId() == R.id.imgFacebook) {
            Uri facebookUri = Uri.parse(PremiumSettings.getInstance().getFacebookUrl());
            about.startActivity(new Intent(Intent.ACTION_VIEW).setData(facebookUri));
        } else if (view.getId() == R.id.btnOk) {
            // Finishes the screen when a view with the OK button id is clicked.
            about.finish();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showVersion() {
        String alphaText = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String appName = getApplicationContext().getString(R.string.app_name);
            boolean isDebug = AppSettings.getInstance().getBoolean(this, "logActivity", false);

            if (AppSettings.getInstance().getBoolean(this, "alpha_features_enabled", false)) {
                alphaText = " [A]";
            } else {
                alphaText = "";
            }

            ((TextView) findViewById(R.id.textVersion)).setText(
                    appName + " version " + packageInfo.versionName +
                    "" +
                    " " + (isDebug ? " [DBG]" : "") +
                    alphaText);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package info is not found, only the version line is skipped; the toast below
            // is still shown.
            e.printStackTrace();
        }

        // Shown on every call, and so after every logging toggle as well.
        Toast.makeText(this, "Tinker was here :)", Toast.LENGTH_LONG).show();
    }

    /**
     * A field initializer, so it is created during construction and is already set when onCreate
     * attaches it to the views.
     */
    private final ButtonClickListener clickListener = new ButtonClickListener(this, 2);
}
