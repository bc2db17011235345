/*
 * Shows the premium subscription screen: a feature list, a themed background and info text, and a
 * list of plans fetched from the billing service. onCreate builds the views and starts the billing
 * connection. BillingHelper then calls onBillingConnected, which queries product details, and
 * onProductDetails filters the monthly and yearly plans, detects a free trial and hands the plans
 * to the list. startPurchase marks a purchase as pending and launches the billing flow.
 * onPurchasesUpdated then logs the completion analytics once, marks the user premium and restarts
 * at the forecast screen. onOwnedPurchases closes the screen when an owned id is a premium
 * product.
 */
package com.zalrotra.weatherinterface.purchases.premium_v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.d3flipclockweather.ActivityBase;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.utilities.ApplicationUtilities;
import com.zalrotra.d3flipclockweather.WeatherForecastActivity;
import com.zalrotra.d3flipclockweather.common.AdHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.ActionClickListener;
import o.AnalyticsManager;
import o.BillingHelper;
import o.ButtonClickListener;
import o.EmptyViewClickListener;
import o.OwnedPurchasesListener;
import o.PremiumState;
import o.PurchaseInfo;
import o.PurchaseListener;
import o.PopulatePlansTask;
import o.ActivityPurchasesPremiumTableBinding;
import o.ThemeColors;
import o.UiUpdateTask;

public class PremiumSubscriptionTableActivity extends ActivityBase implements BillingHelper.Listener, PurchaseListener, OwnedPurchasesListener, PlanAdapter.Callback {

    /**
     * Created in onCreate before startBillingConnection uses it, and released in onDestroy.
     */
    BillingHelper billingHelper;
    private ActivityPurchasesPremiumTableBinding binding;
    /**
     * Read from the "source_action" intent extra and sent as the last parameter of the generic
     * completion event; getStringExtra yields null when the extra is absent, so the empty default
     * can be replaced by null.
     */
    private String sourceAction = "";
    /**
     * Set by startPurchase and cleared by the first matching product id in onPurchasesUpdated, so
     * completion events are logged once per launched flow and not for purchase updates that arrive
     * without one.
     */
    private boolean purchasePending = false;
    public static final int zeroCode = 0;
    /**
     * Theme colors and background URL, loaded in onCreate before any adapter or view tint reads
     * them; populatePlans passes the same object to the plan list.
     */
    private ThemeColors appSettings;

    /**
     * Replaces the plan list's adapter on each call, so a second product query rebuilds the list
     * rather than adding to it.
     */
    public static void populatePlans(PremiumSubscriptionTableActivity activity, List<ProductDetails> planList) {
        PlanAdapter dataAdapter = new PlanAdapter(planList, activity, activity.appSettings);
        activity.binding.content.plansList.setAdapter(dataAdapter);
    }

    /**
     * Gives the plan list a vertical linear layout; a RecyclerView needs a layout manager before
     * it can show the adapter that populatePlans sets.
     */
    public static void initRecyclerLayout(PremiumSubscriptionTableActivity activity) {
        activity.binding.content.plansList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Returns RESULT_OK with the launching intent to the caller and closes the screen, the same as
     * finishWithOkResult.
     */
    public static void finishWithResult(PremiumSubscriptionTableActivity activity) {
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    /**
     * Shows the progress view before connecting; it is hidden again only at the end of
     * onPurchasesUpdated.
     */
    public static void startBillingConnection(PremiumSubscriptionTableActivity activity) {
        activity.binding.content.progressView.setVisibility(View.VISIBLE);
        activity.billingHelper.startConnection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back press always closes the screen with RESULT_OK instead of the default cancelled
        // result.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithOkResult(PremiumSubscriptionTableActivity.this);
            }
        });

        binding = ActivityPurchasesPremiumTableBinding.inflate(getLayoutInflater());
        // Theme colors are read before the feature adapter and the view tints below, which all
        // depend on them.
        appSettings = ApplicationUtilities.getThemeColors(this);

        setContentView(binding.getRoot());

        binding.content.featuresList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        PremiumFeatureAdapter dataAdapter = new PremiumFeatureAdapter(this, appSettings);
        binding.content.featuresList.setAdapter(dataAdapter);

        // loads background
        String backgroundUrl = appSettings.getBackgroundUrl();
        // A background URL is loaded with center crop and no animation; an empty or null URL falls
        // back to the bundled drawable resource.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(this)
                            .load(backgroundUrl).centerCrop();
            RequestOptions imageOptions = new RequestOptions();
            imageOptions = imageOptions.transform(new CenterCrop());
            requestBuilder.apply(imageOptions)
                    .dontAnimate()
                    .into(binding.content.backgroundImage);
        } else {
            Glide.with(this).asDrawable().load(R.drawable.ic_radar_ani).into(binding.content.backgroundImage);
        }

        // A failure to read the extra is only printed, leaving sourceAction at its previous value.
        try {
            sourceAction = getIntent().getStringExtra("source_action");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This activity is both the context and the listener, so billing results arrive on the
        // callback methods below.
        billingHelper = new BillingHelper(this, this);

        binding.content.closeButton.setColorFilter(appSettings.getAccentColor());
        // The icon alpha follows the accent color's alpha channel, so a translucent accent makes
        // the whole close icon translucent.
        binding.content.closeButton.setImageAlpha(Color.alpha(appSettings.getAccentColor()));

        binding.content.closeButton.setOnClickListener(new ButtonClickListener(this,10));
        binding.content.secondaryButton.setOnClickListener(new EmptyViewClickListener(this,9));

        binding.content.actionButton.setOnClickListener(new ActionClickListener(this,0));

        // Three string resources are joined with single spaces into one paragraph.
        binding.content.infoText.setText(getResources().getString(R.string.subs_basic_information_1)
                + " "
                + getResources().getString(R.string.subs_basic_information_2)
                + " "
                + getResources().getString(R.string.subs_how_to_cancel_subscription)
        );

        // colors
        binding.container.setBackgroundColor(appSettings.getSurfaceColor());
        binding.content.labelText.setTextColor(appSettings.getTextColor());
        binding.content.labelText.getBackground().setTint(appSettings.getTintColor());
        binding.content.infoText.setTextColor(appSettings.getSecondaryTextColor());

        // Billing starts last, after every view it updates is set up.
        startBillingConnection(this);
    }

    /**
     * The pending flag is set before the flow launches, so a purchase update that comes from this
     * flow is counted as completed.
     */
    public final void startPurchase(@NonNull ProductDetails productDetails) {
        purchasePending = true;
        billingHelper.launchBillingFlow(productDetails);
    }

    @Override
    public void onProductDetails(@NonNull BillingResult billingResult, @NonNull ArrayList<ProductDetails> list) {
        // Only OK and ERROR responses are handled; any other response code changes nothing on
        // screen.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            runOnUiThread(new UiUpdateTask(this));

            // Only ids starting with "sub_01m" or "sub_12m" become plans, so the 3-month and
            // "nc_premium" products queried in onBillingConnected are left out of the list.
            ArrayList<ProductDetails> plans = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getProductId().startsWith("sub_01m") || list.get(i).getProductId().startsWith("sub_12m")) {
                    plans.add(list.get(i));
                }
                // The free-trial banner is set from the monthly product's first offer only.
                if (list.get(i).getProductId().startsWith("sub_01m")) {
                    try {
                        List<ProductDetails.SubscriptionOfferDetails> offers = list.get(i).getSubscriptionOfferDetails();
                        if (offers != null) {
                            // An empty offer list makes get(0) throw; the catch below logs it and
                            // the banner keeps its current visibility.
                            List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
                            // Phases are scanned in order: each paid phase hides the banner, and
                            // the first free phase shows it and stops the scan, so a free phase
                            // after a paid one still ends with the banner shown.
                            for (ProductDetails.PricingPhase p : phases) {
                                if (p.getPriceAmountMicros() == 0) {            // 0 means free during the phase
                                    showFreeTrialText(p.getBillingPeriod());
                                    break;
                                } else {
                                    // no free trial
                                    binding.content.freeTrialText.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.log(this, "[iab] no free trial period for sku" + list.get(i).getProductId());
                    }
                }
            }

            // The filtered plans reach the list through PopulatePlansTask, run with runOnUiThread.
            runOnUiThread(new PopulatePlansTask(this, plans));

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            // On ERROR an error group is shown and its button gets an ActionClickListener with
            // code 1.
            findViewById(R.id.group_error).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_error).setOnClickListener(new ActionClickListener(this,1));
        }
    }

    private void showFreeTrialText(String period) {
        // Strips the ISO 8601 period markers: "P7D" becomes "7", while a period in weeks keeps its
        // unit letter, so "P1W" becomes "1W".
        String time = period.toUpperCase()
                .replace("P", "").replace("D", "");
        binding.content.freeTrialText.setVisibility(View.VISIBLE);
        binding.content.freeTrialText.setText(getResources().getString(R.string.subs_free_trial_with_all_plans, time));
        binding.content.freeTrialText.setAllCaps(true);
        binding.content.freeTrialText.setTextColor(appSettings.getHighlightColor());
    }

    @Override
    public void onOwnedPurchases(ArrayList<String> skus) {
        for (String sku : skus) {
            switch (sku) {
                case "sub_01m_premium":
                case "sub_03m_premium":
                case "sub_12m_premium":
                case "nc_premium":
                    // already premium, close the screen
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(ArrayList<PurchaseInfo> purchaseItems) {
        for (PurchaseInfo item : purchaseItems) {
            for (String sku : item.getProducts()) {
                // Analytics failures are caught per id, so they never stop the premium switch
                // below.
                try {
                    switch (sku) {
                        case "sub_01m_premium":
                            // Only the first of these ids after startPurchase logs, since the flag
                            // is cleared here; an id with no case here, such as "nc_premium", logs
                            // nothing.
                            if (purchasePending) {
                                purchasePending = false;
                                AnalyticsManager.getInstance(this).logEvent(this, 1, "ca_iap_premium_sub_1m", "subscription_completed");
                                AnalyticsManager.getInstance(this).logEvent(this, "ca_premium", "subscription_completed", sourceAction);
                            }
                            break;
                        case "sub_12m_premium":
                            if (purchasePending) {
                                purchasePending = false;
                                AnalyticsManager.getInstance(this).logEvent(this, 1, "ca_iap_premium_sub_12m", "subscription_completed");
                                AnalyticsManager.getInstance(this).logEvent(this, "ca_premium", "subscription_completed", sourceAction);
                            }
                            break;
                        case "sub_03m_premium":
                            if (purchasePending) {
                                purchasePending = false;
                                AnalyticsManager.getInstance(this).logEvent(this, 1, "ca_iap_premium_sub_3m", "subscription_completed");
                                AnalyticsManager.getInstance(this).logEvent(this, "ca_premium", "subscription_completed", sourceAction);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // All four premium ids take the same path: finishAffinity closes this activity and
                // those below it with the same affinity, then a fresh forecast activity starts.
                switch (sku) {
                    case "sub_01m_premium":
                    case "sub_03m_premium":
                    case "sub_12m_premium":
                        PremiumState.getInstance().setPremium(true);
                        finishAffinity();
                        startActivity(new Intent(getApplicationContext(), WeatherForecastActivity.class));
                        break;
                    case "nc_premium":
                        PremiumState.getInstance().setPremium(true);
                        finishAffinity();
                        startActivity(new Intent(getApplicationContext(), WeatherForecastActivity.class));
                        break;
                }
            }
        }
        // The progress view shown by startBillingConnection is hidden after every purchase list,
        // even an empty one.
        binding.content.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onBillingConnected() {
        // The query is skipped if the helper is absent; its results return through
        // onProductDetails.
        if (billingHelper != null) {
            billingHelper.queryProductDetails(this, Arrays.asList("sub_01m_premium", "sub_03m_premium", "sub_12m_premium", "nc_premium"));
        }
    }

    @Override
    public void onBillingDisconnected() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the billing connection opened in startBillingConnection.
        if (billingHelper != null) {
            billingHelper.release();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Used by the back-press callback; returns RESULT_OK with the launching intent.
     */
    static void finishWithOkResult(PremiumSubscriptionTableActivity activity) {
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }
}
