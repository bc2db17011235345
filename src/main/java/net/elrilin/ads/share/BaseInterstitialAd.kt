/*
 * Base class for interstitial ads that observes the host's lifecycle and starts a load as soon as
 * it is constructed. The constructor reads the unit id and test flags from the config and passes
 * them to the subclass's loadAd. It also stamps a load time, which onResume compares against the
 * host's cache window. tryRetry randomly bumps an attempt counter.
 */
package net.elrilin.ads.share

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.Random
import java.util.concurrent.TimeUnit
import o.AdListener
import o.AdLog
import o.AdRetryCallback

abstract class BaseInterstitialAd(
    networkInitialization: AdListener,
    adNetwork: AdConfig,
    adOptions: AdHost
) : DefaultLifecycleObserver, AdRetryCallback {

    /**
     * Attempt count, changed only by incrementAttempts. tryRetry stops adding to it once it
     * reaches 100.
     */
    private var attemptCount = 0
    /**
     * Wall-clock start of the current cache window in epoch milliseconds, set in init and by
     * resetLoadTime.
     */
    private var loadTime = 0L

    @JvmField
    protected val activityRef: WeakReference<Activity>

    @JvmField
    val networkInitialization: AdListener

    private val adOptions: AdHost

    @JvmField
    protected var adUnitId: String? = null

    @JvmField
    protected var isTestMode = false

    protected abstract fun loadAd(adUnitId: String?, isTestMode: Boolean)

    /**
     * Counts another attempt with a chance of (percentToTry + 1) out of 100,
     * as long as fewer than 100 attempts were counted.
     *
     * @param percentToTry chance in percent to count the attempt
     */
    final override fun tryRetry(percentToTry: Int) {
        val random = Random()
        // nextInt(100) yields 0..99, so percentToTry 0 still counts 1 time in 100, and 99 or more
        // always counts while under the cap.
        if (random.nextInt(100) < percentToTry + 1 && attemptCount < 100) {
            incrementAttempts()
        }
    }

    open fun resetLoadTime() {
        loadTime = System.currentTimeMillis()
    }

    open fun incrementAttempts() {
        attemptCount++
    }

    final override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    final override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    final override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        val diffLoad = System.currentTimeMillis() - loadTime

        AdLog.log("[AD-INT] diffLoad $diffLoad")

        // With cacheTimeInMinutes 30 the limit is 1,800,000 ms, so resuming after 31 minutes
        // restarts the window from now.
        if (diffLoad > TimeUnit.MINUTES.toMillis(adOptions.cacheTimeInMinutes.toLong())) {
            AdLog.log("[AD-INT] ad expired, load for a new one")
            resetLoadTime()
        }
    }

    final override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    final override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    init {
        this.adOptions = adOptions
        // The timestamp is taken before loadAd runs, so the first cache window starts at
        // construction.
        loadTime = System.currentTimeMillis()
        adOptions.lifecycleOwner.lifecycle.addObserver(this)
        this.networkInitialization = networkInitialization
        activityRef = adOptions.requireActivityRef()
        // This local shadows the field, and it is the value handed to loadAd. The field only
        // receives the mediation id below, when one exists.
        val adUnitId: String = adNetwork.getInterstitialId(adOptions.placement)
        isTestMode = adNetwork.isTestModeEnabled()
        if (adNetwork.getMediation() != null) {
            this.adUnitId = adNetwork.getMediation().getInterstitialId(adOptions.placement)
        }
        // loadAd is called from init, so a subclass's own property initializers have not run yet
        // when it executes.
        loadAd(adUnitId, adNetwork.useTestAds())
    }
}
