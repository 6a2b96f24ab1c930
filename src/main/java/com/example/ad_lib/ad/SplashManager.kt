/*
 * Drives app-open ads from a process-wide singleton. On each return to the foreground it bumps a
 * stored launch counter, then runs guards and remote-config frequency gates, and finally either
 * shows a cached ad or loads one. Loading picks an ad unit from the configured list with a
 * persisted round-robin counter and registers a callback whose events update show counts, the
 * showing flag and host callbacks. The fields splashAd, pendingShow, isShowing and currentAdSource
 * are shared between the flow and that callback. showAd with no ready ad calls
 * requestSplash(true), and a later reportPrice with pendingShow still set calls back into showAd;
 * registerLifecycle must run first for foreground events to arrive.
 */
package com.example.ad_lib.ad

import adconfig.AdConfigFetcher
import ad.show.AdManager2 as AdSdkHolder
import ad.show.AdRetryManager
import ad.show.SourceKeys
import ads.appopen.AppOpenAdInitializer
import ads.appopen.AppOpenAdManager
import ad.splash.AdCallback
import ad.splash.AdTask
import app.ad.event.AdEventType
import app.ad.event.AppLogger
import app.ad.event.PreferenceStore
import app.ad.event.ThinkingTracker
import decoder.StringDecoder
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.bean.SplashIdBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Manages Splash/Open ad loading and display lifecycle.
 * <p>
 * Handles ad cache checks, show counting, frequency capping,
 * retry on failure, and Adjust attribution timing.
 */
object SplashManager : LifecycleObserver {

    /**
     * The current ad holder. It is replaced on every request and set to null after a close or show
     * error, so isSplashReady turns false and requestSplash may load again.
     */
    private var splashAd: AppOpenAdManager? = null
    /**
     * Assigned by requestSplash before its guards run, so it stays set even when a guard returns
     * early. When true, reportPrice shows the ad at once; reportBidResult clears it.
     */
    private var pendingShow: Boolean = false
    /**
     * Set true by handleEvent and false on close or show error; startSplashFlow returns early
     * while it is true.
     */
    private var isShowing: Boolean = false
    /**
     * Changed only through setBlocked; while true, startSplashFlow stops before reading any
     * config.
     */
    private var isBlocked: Boolean = false
    /**
     * Set only on the revenue path when Adjust has no attribution yet. It is cleared once
     * attribution is present or through clearAttributionPending.
     */
    private var isAttributionPending: Boolean = false // Waiting for Adjust attribution data
    /**
     * Reset to false at the start of every config read in startSplashFlow, then set true when the
     * weight list is null or has fewer than four entries.
     */
    var isConfigPending: Boolean = false      // Frequency config missing or incomplete
    /**
     * Wall-clock milliseconds, written together with isConfigPending.
     */
    var lastFailTime: Long = 0L               // Timestamp of the last missing-config check
    /**
     * Source passed to the latest showAd; reportPrice reuses it to show an ad that was loaded on
     * demand.
     */
    private var currentAdSource: String = StringDecoder.decode("", "")

    /**
     * A null holder counts as not ready.
     */
    val isSplashReady: Boolean get() = splashAd?.isReady() == true

    fun getCurrentAdSource(): String = currentAdSource
    fun clearSplashAd() { splashAd = null }
    fun setBlocked(blocked: Boolean) { isBlocked = blocked }
    fun isWaitingForAttribution(): Boolean = isAttributionPending
    fun clearAttributionPending() { isAttributionPending = false }

    // ================================================================
    //  Lifecycle Registration
    // ================================================================

    fun registerLifecycle() {
        // The SDK is initialized before the observer is added, because addObserver can deliver
        // ON_START at once if the process is already started.
        AppOpenAdInitializer.initialize(AdSdkHolder.application)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    // ================================================================
    //  Foreground Trigger
    // ================================================================

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        ThinkingTracker.track(AdEventType.APP_START)
        // Runs on the main dispatcher and waits 300 ms before counting the launch and entering the
        // flow.
        CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
            delay(300)
            // Read, increment, log and write back happen before startSplashFlow, so this launch is
            // already included in the stored count.
            val appLaunchCount: Int = PreferenceStore.getInstance().getInt(StringDecoder.decode("", "")) + 1
            AppLogger.log("${StringDecoder.decode("", "")}$appLaunchCount")
            PreferenceStore.getInstance().putInt(appLaunchCount, StringDecoder.decode("", ""))
            startSplashFlow()
        }
    }

    // ================================================================
    //  Retry & Request
    // ================================================================

    fun retrySplash(manager: SplashManager) {
        // Reloads with pendingShow false, so the new ad is cached rather than shown when it loads.
        requestSplash(false)
    }

    /**
     * Guards run in order (disabled, ad already cached, empty id list, blank id), and each one
     * logs and tracks an error before returning.
     */
    fun requestSplash(immediate: Boolean) {
        pendingShow = immediate

        // Guard: splash ads disabled, or one already cached
        if (AdSdkHolder.isSplashAdDisabled()) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }
        if (isSplashReady) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }

        // Select ad unit ID via round-robin
        val ids: List<SplashIdBean>? = AdConfigFetcher.getSplashIdBeans()
        if (ids.isNullOrEmpty()) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }
        val rrCount: Int = PreferenceStore.getInstance().getInt(StringDecoder.decode("", ""))
        // Example: with three ids and a stored counter of 7, index is 7 % 3 = 1 and 8 is written
        // back, so the next request uses index 2. The counter advances even when the chosen id
        // then proves blank.
        val index: Int = rrCount % ids.size
        PreferenceStore.getInstance().putInt(rrCount + 1, StringDecoder.decode("", ""))

        val splashId: String? = ids[index].splashId
        // Null or blank ids stop here, which the !! on the load call relies on.
        if (TextUtils.isEmpty(splashId)) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }

        AppLogger.log("${StringDecoder.decode("", "")}$splashId")

        // A fresh manager replaces any previous holder before loading, and the id is trimmed.
        splashAd = AppOpenAdManager()
        splashAd?.loadAd(splashId!!.trim(), object : AdCallback {
            override fun reportRequest() {
                AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
                ThinkingTracker.track(AdEventType.START)
            }

            override fun reportBidResult(code: Int?, msg: String?, value: Float?) {
                // Clearing the flag here means a later reportPrice for this load caches the ad
                // instead of showing it.
                pendingShow = false
                val logMsg = "${StringDecoder.decode("", "")}$code${StringDecoder.decode("", "")}$msg"
                AppLogger.logWithTag(AppLogger.logTag, logMsg)
                ThinkingTracker.track(AdEventType.ERROR, code = code, msg = msg)
                ThinkingTracker.track(AdEventType.REVENUE, value)
            }

            override fun reportFill(adUnitId: String?) {
                AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
                ThinkingTracker.track(AdEventType.LOAD_TIMEOUT)
            }

            override fun reportPrice(ad: AdTask, value: Float?) {
                val logMsg = "${StringDecoder.decode("", "")}$value${StringDecoder.decode("", "")}"
                AppLogger.logWithTag(AppLogger.logTag, logMsg)
                ThinkingTracker.track(AdEventType.VALUE, value)

                // Shows only when the load came from showAd (immediate true) and no bid result has
                // cleared the flag. The source is the one recorded by the latest showAd.
                if (pendingShow) {
                    retryForSource(currentAdSource)
                }
            }

            override fun handleEvent(adUnitId: String?) {
                // Marking the ad as showing blocks startSplashFlow from starting another. The
                // count under secondaryKey is what startSplashFlow compares against
                // frequencyInterval.
                setShowing(true)

                // Increment show counter
                val showCount: Int = PreferenceStore.getInstance().getInt(PreferenceStore.secondaryKey) + 1
                PreferenceStore.getInstance().putInt(showCount, PreferenceStore.secondaryKey)
                AppLogger.log("${StringDecoder.decode("", "")}$showCount")

                ThinkingTracker.track(AdEventType.SHOW, sourceId = SourceKeys.sourceToId(getCurrentAdSource()))

                // adUnitId is matched against two decoded constants; any other value gets only the
                // counting and tracking above, with no host callback.
                when (adUnitId) {
                    StringDecoder.decode("", "") -> {
                        AdSdkHolder.callBack?.onRewardVideoShow(SourceKeys.sourceToId(adUnitId))
                        AdSdkHolder.dismissLoadingDialogOnMain()
                    }
                    StringDecoder.decode("", "") -> {
                        AdSdkHolder.callBack?.onInterstitialShow(SourceKeys.sourceToId(adUnitId))
                        AdSdkHolder.dismissLoadingDialogOnMain()
                    }
                }
            }

            override fun reportError(code: Int?, msg: String?, adUnitId: String?) {
                val logMsg = "${StringDecoder.decode("", "")}$code${StringDecoder.decode("", "")}$msg"
                AppLogger.log(logMsg)
                // The holder and showing flag must be cleared before retrySplash, because
                // requestSplash returns early while isSplashReady is still true.
                clearSplashAd()
                ThinkingTracker.track(AdEventType.SHOW_FAIL, code = code, msg = msg)
                setShowing(false)
                retrySplash(this@SplashManager)

                when (adUnitId) {
                    StringDecoder.decode("", "") -> {
                        AdSdkHolder.callBack?.onRewardVideoShowFail(msg ?: "", SourceKeys.sourceToId(adUnitId))
                        AdSdkHolder.dismissLoadingDialogOnMain()
                    }
                    StringDecoder.decode("", "") -> {
                        AdSdkHolder.callBack?.onInterstitialShowFail(msg ?: "", SourceKeys.sourceToId(adUnitId))
                        AdSdkHolder.dismissLoadingDialogOnMain()
                    }
                }
            }

            override fun reportDismiss(adUnitId: String?) {
                AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
                ThinkingTracker.track(AdEventType.SKIP)
            }

            override fun handleClose(rewarded: Boolean, adUnitId: String?) {
                AppLogger.log(StringDecoder.decode("", ""))
                // Same order as on error: drop the ad and clear showing before reloading, so the
                // reload is not refused as already cached.
                clearSplashAd()
                setShowing(false)
                ThinkingTracker.track(AdEventType.COMPLETE)
                retrySplash(this@SplashManager)

                when (adUnitId) {
                    StringDecoder.decode("", "") -> {
                        // A rewarded close reports finish to the host; otherwise it reports close.
                        if (rewarded) {
                            AdSdkHolder.callBack?.onRewardVideoFinish(SourceKeys.sourceToId(adUnitId))
                        } else {
                            AdSdkHolder.callBack?.onRewardVideoClose(SourceKeys.sourceToId(adUnitId))
                        }
                        AdSdkHolder.dismissLoadingDialogOnMain()
                    }
                    StringDecoder.decode("", "") -> {
                        AdSdkHolder.callBack?.onInterstitialClose(SourceKeys.sourceToId(adUnitId))
                        AdSdkHolder.dismissLoadingDialogOnMain()
                    }
                }
            }
        })
    }

    // ================================================================
    //  Core Display Flow
    // ================================================================

    fun startSplashFlow() {
        // Guard: splash ads disabled
        if (AdSdkHolder.isSplashAdDisabled()) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }

        // Guard: already showing
        if (isShowing) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }
        // Guard: blocked
        if (isBlocked) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }

        // Load config weights
        val showCount: Int = PreferenceStore.getInstance().getInt(StringDecoder.decode("", ""))
        val frequencyParams: List<Int>? = AdConfigFetcher.getWeightIds()
        isConfigPending = false

        // A short or missing list stops the flow without tracking or preloading, leaving
        // isConfigPending and lastFailTime set.
        if (frequencyParams == null || frequencyParams.size < 4) {
            isConfigPending = true
            lastFailTime = System.currentTimeMillis()
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }
        AppLogger.log(StringDecoder.decode("", "") + frequencyParams)

        // Extract frequency rules
        val appLaunches: Int = frequencyParams[0]
        val adInterval: Int = frequencyParams[1]
        val showFrequency: Int = frequencyParams[2]
        val frequencyInterval: Int = frequencyParams[3]
        // The fifth entry is optional and defaults to 0, which selects the direct-show path.
        val gpRevenueFlag: Int = if (frequencyParams.size >= 5) frequencyParams[4] else 0

        // ── Frequency gate: appLaunches ──
        if (appLaunches == 0) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }

        // ── Frequency gate: adInterval ──
        if (adInterval != 0 && showCount < (adInterval + 1)) {
            AppLogger.log("${StringDecoder.decode("", "")}$adInterval${StringDecoder.decode("", "")}$showCount")
            requestSplash(false)
            return
        }

        // ── Frequency gate: showFrequency ──
        if (showFrequency != 0 && showCount != (adInterval + 1)) {
            val remainder: Int = ((showCount - adInterval - 1) % (showFrequency + 1))
            if (remainder != 0) {
                val logMsg = "${StringDecoder.decode("", "")}$showFrequency${StringDecoder.decode("", "")}$remainder"
                AppLogger.log(logMsg)
                requestSplash(false)
                return
            }
        }

        // ── Frequency gate: frequencyInterval (max show count) ──
        if (showFrequency != 0) {
            val shownInSession: Int = PreferenceStore.getInstance().getInt(PreferenceStore.secondaryKey)
            if (shownInSession >= frequencyInterval) {
                AppLogger.log("${StringDecoder.decode("", "")}$frequencyInterval${StringDecoder.decode("", "")}$shownInSession")
                return
            }
        }

        AppLogger.log(StringDecoder.decode("", ""))

        // ── Revenue-based gating ──
        if (gpRevenueFlag == 0) {
            AppLogger.log(StringDecoder.decode("", ""))
            showAd(false, StringDecoder.decode("", ""))
        } else if (Adjust.getAttribution() != null) {
            isAttributionPending = false
            val adjustCampaign: String = AdSdkHolder.getAdjustCampaign()
            if (StringDecoder.decode("", "") == adjustCampaign) {
                AppLogger.log(StringDecoder.decode("", ""))
                showAd(false, StringDecoder.decode("", ""))
            } else {
                // Other campaigns go through the retry manager depending on ad readiness
                AppLogger.log("${StringDecoder.decode("", "")}$adjustCampaign${StringDecoder.decode("", "")}")
                // For other campaigns, a ready ad in the retry manager is dispatched; otherwise it
                // is asked to update.
                if (AdRetryManager.isAdReady(StringDecoder.decode("", ""))) {
                    AppLogger.log(StringDecoder.decode("", ""))
                    AdRetryManager.dispatchEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                } else {
                    AppLogger.log(StringDecoder.decode("", ""))
                    AdRetryManager.updateAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
            }
        } else {
            // Nothing is shown or loaded on this path; the state is exposed through
            // isWaitingForAttribution.
            isAttributionPending = true
            AppLogger.log(StringDecoder.decode("", ""))
        }
    }

    // ================================================================
    //  Show Control
    // ================================================================

    fun setShowing(showing: Boolean) {
        isShowing = showing
    }

    fun retryForSource(adSource: String) {
        // Called from reportPrice after an on-demand load, always without force.
        showAd(false, adSource)
    }

    /**
     * The source is recorded before any check so the load callback can reuse it. One decoded
     * source is refused while splash ads are disabled. If no ad is ready, requestSplash(true)
     * loads one and reportPrice shows it; force only adds a log line.
     */
    fun showAd(force: Boolean, adUnitId: String) {
        currentAdSource = adUnitId
        if (force) {
            AppLogger.log(StringDecoder.decode("", ""))
        }

        // Blocked source while splash ads are disabled
        if (StringDecoder.decode("", "") == currentAdSource && AdSdkHolder.isSplashAdDisabled()) {
            AppLogger.log(StringDecoder.decode("", ""))
            ThinkingTracker.track(AdEventType.SHOW_FAIL, code = 999999, msg = StringDecoder.decode("", ""))
            return
        }

        if (isSplashReady) {
            splashAd?.showAd(adUnitId)
        } else {
            requestSplash(true)
        }
    }

}
