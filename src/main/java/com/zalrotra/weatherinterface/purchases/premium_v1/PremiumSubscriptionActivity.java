/*
 * Shows the premium subscription offer and reacts to billing results. onCreate themes the layout
 * and builds carousel slides, with some slides depending on premium support, remote settings or
 * SDK level. It then shows a progress bar and connects the BillingManager. startSubscriptionQuery
 * requests four product IDs, and onProductsLoaded keeps the one-month and twelve-month ones for
 * the list and may show a free-trial line. onOwnedSkusChecked closes the screen when premium is
 * already owned. launchPurchase marks a pending purchase, so onSubscriptionsPurchased logs
 * completion once, sets premium and restarts the forecast screen. onDestroy disconnects billing
 * and releases the carousel.
 */
package com.zalrotra.weatherinterface.purchases.premium_v1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.utilities.ApplicationUtilities;
import com.zalrotra.d3flipclockweather.ActivityBase;
import com.zalrotra.d3flipclockweather.WeatherForecastActivity;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.weatherinterface.carouselview.ViewPagerCarouselView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.ActivityPurchasesPremiumBinding;
import o.AnalyticsManager;
import o.BillingManager;
import o.ButtonClickListener;
import o.DelayedRedrawTask;
import o.EmptyViewClickListener;
import o.PremiumChecker;
import o.PremiumState;
import o.ProductDetailsListener;
import o.PurchaseInfo;
import o.PurchaseStateListener;
import o.RemoteSettings;
import o.SlideModel;
import o.ThemeColors;
import o.WallpaperInitTask;

public class PremiumSubscriptionActivity extends ActivityBase implements
        BillingManager.BillingListener, ProductDetailsListener, PurchaseStateListener,
        SubscriptionListAdapter.ItemClickListener {

    public static final int defaultIndex = 0;
    BillingManager billingManager;
    ActivityPurchasesPremiumBinding binding;
    /**
     * Passed in by the launching screen and sent as an analytics parameter when a subscription
     * completes; getStringExtra yields null if the extra is missing.
     */
    private String sourceAction = "";
    private ThemeColors themeColors;
    ViewPagerCarouselView carouselView;
    /**
     * Set by launchPurchase and cleared by the first completed subscription, so completion
     * analytics fire only for a purchase started from this screen.
     */
    private boolean purchasePending = false;

    /**
     * Gives the product list a vertical linear layout built with the application context.
     */
    public static void initLayoutManager(PremiumSubscriptionActivity activity) {
        activity.binding.content.recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
    }

    /**
     * Builds a fresh adapter over the filtered products with this activity as the item click
     * listener, so taps on a plan come back here.
     */
    public static void populateAdapter(PremiumSubscriptionActivity activity, List skuDetailsList) {
        SubscriptionListAdapter adapter = new SubscriptionListAdapter(skuDetailsList, activity, activity.themeColors);
        activity.binding.content.recyclerView.setAdapter(adapter);
    }

    /**
     * The bar shown here is hidden in this class only at the end of onSubscriptionsPurchased.
     */
    public static void showProgressAndConnect(PremiumSubscriptionActivity activity) {
        activity.binding.content.progressBar.setVisibility(View.VISIBLE);
        activity.billingManager.connect();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back press returns RESULT_OK with the original intent, exactly as the close button does.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Activity instance = PremiumSubscriptionActivity.this;
                instance.setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        binding = DataBindingUtil.setContentView(PremiumSubscriptionActivity.this, R.layout.activity_purchases_premium);

        themeColors = ApplicationUtilities.getThemeColors(this);

        try {
            sourceAction = getIntent().getStringExtra("source_action");
        } catch (Exception e) {
            e.printStackTrace();
        }

        billingManager = new BillingManager(this, this);

        try {
            binding.content.btnClose.setColorFilter(themeColors.getIconColor());
            // The image alpha is taken from the icon colour's alpha channel, so a translucent
            // theme colour also fades the button.
            binding.content.btnClose.setImageAlpha(Color.alpha(themeColors.getIconColor()));
            binding.content.btnClose.setOnClickListener(view -> {
                Activity instance = PremiumSubscriptionActivity.this;
                instance.setResult(RESULT_OK, getIntent());
                finish();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        carouselView = binding.content.carouselView;
        binding.content.headerLayout.getBackground().setTint(themeColors.getBackgroundColor());

        binding.content.btnStoreInfo.setOnClickListener(new ButtonClickListener(this, 9));

        binding.content.btnLegalInfo.setOnClickListener(new EmptyViewClickListener(this, 8));

        binding.content.txtTitle.setTextColor(themeColors.getTextColor());
        binding.content.txtSubtitle.setTextColor(themeColors.getTextColor());
        binding.content.txtInfo.setText(getResources().getString(R.string.subs_basic_information_1) + " " +
                getResources().getString(R.string.subs_basic_information_2) + " " +
                getResources().getString(R.string.subs_how_to_cancel_subscription));
        binding.content.txtInfo.setTextColor(themeColors.getInfoTextColor());

        // Slides are appended in display order, and each conditional block adds its slide only
        // when that feature applies.
        ArrayList<SlideModel> slideModels = new ArrayList<>();

        if (PremiumChecker.isPremiumSupported() && RemoteSettings.getInstance().isNoAdsEnabled()) {
            slideModels.add(new SlideModel(0, getString(R.string.no_ads), "", R.drawable.ps_no_ads));
        }

        // The animated backgrounds slide appears only on API level 22 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            slideModels.add(new SlideModel(2, getString(R.string.animated_weather_backgrounds), "", R.drawable.ps_animated_backgrounds));
        }

        // This is the only slide with a subtitle and with view type 3.
        slideModels.add(new SlideModel(3, getString(R.string.animated_weather_map), getResources().getString(R.string.radar_type_precipitation), R.drawable.ps_radar_precip_a));

        if (PremiumChecker.isPremiumSupported()) {
            slideModels.add(new SlideModel(0, getString(R.string.severe_weather_warnings), "", R.drawable.ps_severe_weather_warnings));
        }
        slideModels.add(new SlideModel(0, getString(R.string.premium_icons), "", R.drawable.ps_premium_icons_v2));
        slideModels.add(new SlideModel(0, getString(R.string.premium_backgrounds), "", R.drawable.ps_premium_backgrounds));

        // The air quality and hurricane slides both depend on the same remote flag, so they appear
        // together or not at all.
        if (RemoteSettings.getInstance().isExtraFeaturesEnabled()) {
            slideModels.add(new SlideModel(0, getString(R.string.aqi_air_quality), "", R.drawable.ps_air_quality));
        }
        if (RemoteSettings.getInstance().isExtraFeaturesEnabled()) {
            slideModels.add(new SlideModel(0, getString(R.string.hurricane_tracker), "", R.drawable.ps_hurricane_tracker));
        }

        slideModels.add(new SlideModel(0, getString(R.string.subs_customizable_layout), "", R.drawable.ps_custom_layout));

        if (PremiumChecker.isPremiumSupported()) {
            slideModels.add(new SlideModel(0, getString(R.string.expandable_notification), "", R.drawable.ps_more_features));
        }

        // The carousel takes parallel arrays, so index i of all four arrays must describe the same
        // slide.
        int[] viewTypes = new int[slideModels.size()];
        int[] imageIds = new int[slideModels.size()];
        String[] strTitles = new String[slideModels.size()];
        String[] strSub = new String[slideModels.size()];

        for (int i = 0; i < slideModels.size(); i++) {
            SlideModel mSlideModel = slideModels.get(i);
            viewTypes[i] = mSlideModel.viewType;
            imageIds[i] = mSlideModel.imageId;
            strTitles[i] = mSlideModel.title;
            strSub[i] = mSlideModel.subtitle;
        }

        carouselView.setup(getSupportFragmentManager(), themeColors.getTextColor(), themeColors.getSecondaryTextColor(), imageIds, viewTypes, strTitles, strSub);

        binding.backgroundLayout.getBackground().setTint(themeColors.getBackgroundColor());

        // Runs last, after the binding and theme exist, because the billing callbacks write into
        // the binding.
        showProgressAndConnect(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes the null check in startSubscriptionQuery skip any call
        // after destroy.
        if (billingManager != null) {
            billingManager.disconnect();
            billingManager = null;
        }
        if (carouselView != null) {
            carouselView.release();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }


    @Override
    public final void onProductsLoaded(@NonNull BillingResult billingResult, @NonNull ArrayList skuDetailsList) {
        // In Play Billing, response code 0 is OK and 6 is ERROR; other codes do nothing here.
        if (billingResult.getResponseCode() == 0) {

            AdHelper.log(PremiumSubscriptionActivity.this, "[iab] checking items...");

            runOnUiThread(new DelayedRedrawTask(PremiumSubscriptionActivity.this));

            ArrayList<ProductDetails> data = new ArrayList<>();

            // Only products whose IDs start with "sub_01m" or "sub_12m" are listed;
            // "sub_03m_premium" and "nc_premium" are queried but filtered out.
            for (int i = 0; i < skuDetailsList.size(); i++) {
                if (((ProductDetails) skuDetailsList.get(i)).getProductId().startsWith("sub_01m") ||
                        ((ProductDetails) skuDetailsList.get(i)).getProductId().startsWith("sub_12m")) {
                    data.add((ProductDetails) skuDetailsList.get(i));
                }

                // The trial is read only from the first offer of the one-month product. Each paid
                // phase hides the trial line, and the first zero-price phase shows it and stops. A
                // missing offer or phase list throws and is only logged.
                if (((ProductDetails) skuDetailsList.get(i)).getProductId().startsWith("sub_01m")) {
                    try {
                        List<ProductDetails.PricingPhase> pricingPhases = ((ProductDetails) skuDetailsList.get(i))
                                .getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                        for (ProductDetails.PricingPhase pricingPhase : pricingPhases) {
                            if (pricingPhase.getPriceAmountMicros() == 0) {
                                showFreeTrialText(pricingPhase.getBillingPeriod());
                                break;
                            } else {
                                binding.content.txtFreeTrial.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.log(PremiumSubscriptionActivity.this, "[iab] no free trial period for sku" + ((ProductDetails) skuDetailsList.get(i)).getProductId());
                    }
                }
            }

            AdHelper.log(PremiumSubscriptionActivity.this, "[iab] creating adapter, list size is " + data.size());
            // The filtered list goes to the adapter on the UI thread.
            runOnUiThread(() -> populateAdapter(PremiumSubscriptionActivity.this, data));

        } else if (billingResult.getResponseCode() == 6) {
            runOnUiThread(new WallpaperInitTask(PremiumSubscriptionActivity.this));
        }
    }

    @Override
    public final void onOwnedSkusChecked(ArrayList<String> ownedSkus) {
        // close the screen if a premium product is already owned
        for (String sku : ownedSkus) {
            // Any of the four premium IDs closes the screen; "ad_free" alone leaves it open.
            switch (sku) {
                case "sub_01m_premium":
                case "sub_03m_premium":
                case "sub_12m_premium":
                case "nc_premium":
                    finish();
                    break;
                case "ad_free":
                    break;
            }
        }
    }

    @Override
    public final void onBillingDisconnected() {
        // nothing to do here
    }

    // subscription query
    @Override
    public final void startSubscriptionQuery() {
        if (billingManager != null) {
            // The same four IDs the screen handles; onProductsLoaded later narrows the list.
            billingManager.queryProducts(this, Arrays.asList("sub_01m_premium", "sub_03m_premium", "sub_12m_premium", "nc_premium"));
        }
    }

    // subscriptions purchased
    @Override
    public final void onSubscriptionsPurchased(ArrayList purchases) {

        for (Object purchase : purchases) {
            for (String sku : (ArrayList<String>) ((PurchaseInfo) purchase).getProducts()) {

                try {
                    // Analytics run only while a purchase is pending. The first matching product
                    // clears the flag, so at most one pair of events is logged per launched
                    // purchase.
                    switch (sku) {
                        case "sub_01m_premium":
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

                // Runs whether or not a purchase was pending. Any premium product reported here
                // sets premium, closes every activity in the task and reopens the forecast screen.
                switch (sku) {
                    case "sub_01m_premium":
                    case "sub_12m_premium":
                    case "sub_03m_premium":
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

        // Hidden after the loop even when no premium product was found.
        binding.content.progressBar.setVisibility(View.GONE);
    }


    private void showFreeTrialText(String period) {
        // Strips every P and D from an ISO 8601 period, so "P7D" becomes "7", while "P1W" would
        // become "1W".
        String text = period.toUpperCase()
                .replace("P", "")
                .replace("D", "");
        binding.content.txtFreeTrial.setText(getResources().getString(R.string.subs_free_trial_with_all_plans, text));
        binding.content.txtFreeTrial.setAllCaps(true);
        binding.content.txtFreeTrial.setTextColor(themeColors.getHighlightColor());
        binding.content.txtFreeTrial.setVisibility(View.VISIBLE);
    }

    public final void launchPurchase(ProductDetails skuDetails) {
        // Set before the purchase starts so the completion callback counts it as launched from
        // here.
        purchasePending = true;
        billingManager.purchase(skuDetails);
    }

}
