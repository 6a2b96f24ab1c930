package ad.mediation

import ad.show.AdManager2
import ad.splash.AdBaseListener
import ad.splash.AdCallback
import ad.splash.AdState
import ad.splash.AdTimeUtils
import app.ad.event.AppLogger
import app.ad.event.Scheduler
import decoder.StringDecoder
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

class InterstitialAdManager : AdBaseListener(), LevelPlayInterstitialListener {
    init {
        IronSource.setLevelPlayInterstitialListener(this)
    }

    companion object {
        @JvmStatic
        fun requestLoad() {
            IronSource.loadInterstitial()
        }
    }

    override fun load(adId: String?, callback: AdCallback?) {
        this.adId = adId
        this.listener = callback

        if (isReady()) {
            AppLogger.loge(AppLogger.TAG, StringDecoder.decode("", ""))
            return
        }

        if (state == AdState.LOADING) {
            AppLogger.loge(AppLogger.TAG, StringDecoder.decode("", ""))
            return
        }

        resetTimer()

        state = AdState.LOADING
        startTime = System.currentTimeMillis()

        // Loading needs a live activity; without one the request fails right away
        if (AdManager2.activityRef.get() != null) {
            Scheduler.post { requestLoad() }
            callback?.onLoadStart()
        } else {
            cancelTimer()
            callback?.onLoadFailed(999999, StringDecoder.decode("", ""))
        }
    }

    override fun show(adId: String) {
        if (isReady()) {
            IronSource.showInterstitial()
        } else {
            getListener()?.let { callback: AdCallback ->
                callback.onLoadFailed(999999, StringDecoder.decode("", ""))
            }
        }
    }

    override fun reload() {
        load(adId, listener)
    }

    override fun isReady(): Boolean {
        val isReady = IronSource.isInterstitialReady()
        if (isReady) {
            state = AdState.READY
        }
        return isReady
    }

    override fun onAdReady(adInfo: AdInfo?) {
        cancelTimer()
        state = AdState.READY
        listener?.onLoaded(this, AdTimeUtils.toSeconds(System.currentTimeMillis() - startTime))
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        cancelTimer()
        state = AdState.IDLE
        getListener()?.let { callback: AdCallback ->
            callback.onLoadFailed(error?.errorCode, error?.errorMessage, AdTimeUtils.toSeconds(System.currentTimeMillis() - startTime))
        }
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        cancelTimer()
    }

    override fun onAdShowSucceeded(adInfo: AdInfo?) {
        cancelTimer()
        listener?.onShown(StringDecoder.decode("", ""))
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        cancelTimer()
        state = AdState.IDLE
        getListener()?.let { callback: AdCallback ->
            callback.onLoadFailed(error?.errorCode, error?.errorMessage)
        }
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        listener?.onClicked(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        cancelTimer()
        state = AdState.IDLE
        listener?.onClosed(StringDecoder.decode("", ""))
        listener?.onComplete(true, StringDecoder.decode("", ""))
    }
}
