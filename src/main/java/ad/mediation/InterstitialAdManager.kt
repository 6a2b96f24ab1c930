/*
 * Wraps the IronSource LevelPlay interstitial as an AdTask whose phase, adId, listener and
 * durationMillis carry state between calls. Construction sets the instance as the SDK's
 * interstitial listener, so load and show events land in its callback methods. loadAd starts the
 * timeout, marks LOADING, stamps the time and posts the load. The SDK callbacks then cancel the
 * timer, set phase to LOADED or IDLE and forward results to the stored AdCallback.
 */
package ad.mediation

import ad.show.AdManager2
import ad.splash.AdTask
import ad.splash.AdCallback
import ad.splash.AdState
import ad.splash.AdTask.Companion.toSeconds
import app.ad.event.AppLogger
import app.ad.event.Scheduler
import decoder.StringDecoder
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

class InterstitialAdManager : AdTask(), LevelPlayInterstitialListener {
    init {
        IronSource.setLevelPlayInterstitialListener(this)
    }

    companion object {
        @JvmStatic
        fun requestLoad() {
            IronSource.loadInterstitial()
        }
    }

    override fun loadAd(adId: String?, callback: AdCallback?) {
        // Both are stored before the early returns below, so later SDK events go to the latest
        // callback even when this call does nothing else.
        this.adId = adId
        this.listener = callback

        if (isReady()) {
            AppLogger.loge(AppLogger.TAG, StringDecoder.decode("", ""))
            return
        }

        if (phase == AdState.LOADING) {
            AppLogger.loge(AppLogger.TAG, StringDecoder.decode("", ""))
            return
        }

        // The timer starts before phase becomes LOADING; durationMillis is the start stamp that
        // onAdReady and onAdLoadFailed subtract from the current time.
        startTimeout()

        phase = AdState.LOADING
        durationMillis = System.currentTimeMillis()

        // Loading needs a live activity; without one the request fails right away
        if (AdManager2.activityRef.get() != null) {
            Scheduler.post { requestLoad() }
            callback?.reportRequest()
        } else {
            cancelTimer()
            callback?.reportBidResult(999999, StringDecoder.decode("", ""))
        }
    }

    override fun showAd(adId: String) {
        if (isReady()) {
            IronSource.showInterstitial()
        } else {
            listener?.reportError(999999, StringDecoder.decode("", ""))
        }
    }

    override fun onExpired() {
        // While a load is pending or an ad is ready, this call stops at one of loadAd's early
        // returns.
        loadAd(adId, listener)
    }

    override fun isReady(): Boolean {
        val isReady = IronSource.isInterstitialReady()
        // Also moves phase to LOADED when the SDK already holds an ad, such as one loaded through
        // requestLoad directly.
        if (isReady) {
            phase = AdState.LOADED
        }
        return isReady
    }

    override fun onAdReady(adInfo: AdInfo?) {
        cancelTimer()
        phase = AdState.LOADED
        // Example: stamped at 10,000 ms and ready at 12,500 ms, toSeconds receives 2,500.
        listener?.reportPrice(this, toSeconds(System.currentTimeMillis() - durationMillis))
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        cancelTimer()
        phase = AdState.IDLE
        listener?.reportBidResult(error?.errorCode, error?.errorMessage, toSeconds(System.currentTimeMillis() - durationMillis))
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        cancelTimer()
    }

    override fun onAdShowSucceeded(adInfo: AdInfo?) {
        cancelTimer()
        listener?.handleEvent(StringDecoder.decode("", ""))
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        cancelTimer()
        phase = AdState.IDLE
        listener?.reportError(error?.errorCode, error?.errorMessage)
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        listener?.reportFill(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        cancelTimer()
        // Back to IDLE so the next loadAd passes its LOADING check; dismiss is reported before
        // handleClose.
        phase = AdState.IDLE
        listener?.reportDismiss(StringDecoder.decode("", ""))
        listener?.handleClose(true, StringDecoder.decode("", ""))
    }
}
