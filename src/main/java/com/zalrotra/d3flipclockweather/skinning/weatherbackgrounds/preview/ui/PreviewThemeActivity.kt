/*
 * Shows a preview of a premium theme read from the launching intent, styled with optional settings
 * colours, and offers a trial unlocked by a rewarded ad. onCreate wires the views, logs the demo
 * event and loads the ad with this activity as its callback. When the video completes, the reward
 * is recorded and the launching intent is returned as an OK result before the activity finishes.
 * The ad is destroyed in onDestroy.
 */
package com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.preview.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalrotra.d3flipclockweather.R
import kotlinx.coroutines.launch
import net.elrilin.ads.share.AdHost
import o.ActivityPreviewThemeBinding
import com.zalrotra.d3flipclockweather.common.AdHelper as AdLog
import o.AdManager
import o.AnalyticsManager
import o.PremiumSettings
import o.RecordTrialReward
import o.RewardCallback
import o.RewardHost
import java.lang.ref.WeakReference

class PreviewThemeActivity : AppCompatActivity(), RewardCallback {

    /**
     * Kept so its callback can be set after loading and so it can be destroyed with the activity;
     * null if loading returned nothing.
     */
    internal var rewardedAd: RewardHost? = null

    companion object {
        const val RESULT_NONE = 0
    }

    private lateinit var binding: ActivityPreviewThemeBinding

    private var themeUrl: String? = null
    private var themePackageName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPreviewThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //get theme
        themeUrl = intent.getStringExtra("themeUrl")

        themePackageName = intent.getStringExtra("themePackageName")

        binding.title.text = intent.getStringExtra("themeTitle")

        binding.closeButton.setOnClickListener {
            onBackPressed()
        }

        binding.secondaryButton.setOnClickListener {
            onBackPressed()
        }

        AnalyticsManager.getInstance(this).logEvent(
            activity = this,
            group = "ca_app_engagement",
            event = "premium_animation_demo",
            name = "weather animation demo"
        )

        val colors = PremiumSettings.getInstance().animationColors
        // Colours are applied only when exactly six are present, in this order: background, title
        // text, trial button background and text, secondary button background and text; otherwise
        // the layout's defaults stay.
        if (colors != null && colors.size == 6) {
            binding.rootLayout.setBackgroundColor(colors[0])
            binding.title.setTextColor(colors[1])
            binding.trialButton.setBackgroundColor(colors[2])
            binding.trialButton.setTextColor(colors[3])
            binding.secondaryButton.setBackgroundColor(colors[4])
            binding.secondaryButton.setTextColor(colors[5])
        }

        //populate ads!
        AdLog.log("[pta] loading rewarded...")
        // The activity is passed to the ad host as a weak reference.
        rewardedAd =
            AdManager.getInstance(this).loadRewarded(
                AdHost.Builder(this)
                    .setActivity(WeakReference(this))
                    .build()
            )
        rewardedAd?.setCallback(this)

        //populate click listeners
        binding.trialButton.setOnClickListener {
            // The click is handled in the lifecycle scope, so the coroutine is tied to this
            // activity's lifecycle.
            lifecycleScope.launchWhenCreated {
                runTrialClick(this@PreviewThemeActivity, it)
            }
        }

        //populate contents
        val trialHours = PremiumSettings.getInstance().trialHours
        // The hour count is passed twice: once to pick the plural form, and once as the format
        // argument.
        binding.trialButton.text = binding.trialButton.resources.getQuantityString(
            R.plurals.trial_hours,
            trialHours,
            trialHours
        )

        binding.themeLayout.viewTreeObserver.addOnGlobalLayoutListener(BackgroundLayoutListener(this))
    }

    override fun onDestroy() {
        if (rewardedAd != null) {
            rewardedAd?.destroy()
        }
        super.onDestroy()
    }

    override fun onRewardedVideoCompleted() {
        lifecycleScope.launch {
            AnalyticsManager.getInstance(this@PreviewThemeActivity).logEvent(
                activity = this@PreviewThemeActivity,
                group = "ca_conversion",
                event = "rewarded_ad_view",
                name = "animated_background_trial"
            )

            RecordTrialReward(this@PreviewThemeActivity).invoke(Unit)
            // The launching intent is reused as the result, so it carries its original extras plus
            // the package name and the action the icon pack picker starts its trial on.
            val intent = intent
            // Overwrites any incoming package name with the value read in onCreate, which may be
            // null.
            intent.putExtra("themePackageName", themePackageName)
            intent.putExtra("user_action", "watch_ad")
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onRewardedVideoLoaded() {
        AdLog.log("[pta] rewarded loaded succesfully")
    }

    /**
     * A failed load is only logged; rewardedAd stays set and is still destroyed in onDestroy.
     */
    override fun onRewardedVideoLoadFailed() {
        AdLog.log("[pta] error loading rewarded!!!")
    }
}
