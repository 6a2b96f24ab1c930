package ad.splash

import android.os.Handler
import com.example.ad_lib.ad.SplashManager
import decoder.StringDecoder
import sdk.AdManager
import ad.show.AdSourceRef
import ad.show.SourceKeys
import app.ad.event.AdEventType
import app.ad.event.AppLogger
import app.ad.event.PreferenceStore
import app.ad.event.Scheduler
import app.ad.event.ThinkingTracker
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class AdEventForwarder(
    val tag: String,
    val adState: SplashAd,
    delegate: AdSourceRef?
) : AdCallback {

    val delegate: AdCallback? = delegate

    override fun onAdShow() {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "")
        )
        delegate?.onAdShow()
    }

    override fun onAdClose(reason: String?) {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "")
        )
        delegate?.onAdClose(adState.placement)
    }

    override fun onAdLoad(id: String?) {
        AppLogger.log(tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", ""))
        delegate?.onAdLoad(adState.placement)
        if (StringDecoder.decode("", "") == adState.placement) {
            val preference = PreferenceStore.getInstance()
            val key = PreferenceStore.primaryKey
            val value = preference.getInt(key) + 1
            PreferenceStore.getInstance().putInt(value, key)
            AppLogger.log(StringDecoder.decode("", "") + value)
        } else if (StringDecoder.decode("", "") == adState.placement) {
            val preference = PreferenceStore.getInstance()
            val key = PreferenceStore.secondaryKey
            val value = preference.getInt(key) + 1
            PreferenceStore.getInstance().putInt(value, key)
            AppLogger.log(StringDecoder.decode("", "") + value)
        }
        if (StringDecoder.decode("", "") == adState.adUnitId
            || StringDecoder.decode("", "") == adState.adUnitId
        ) {
            val application = AdManager.application
            AdManager.scheduleLoadingDialog()
            SplashManager.setBlocked(true)
        }
    }

    override fun onAdProgress(task: AdTask, progress: Float?) {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "") + progress + StringDecoder.decode("", "")
        )
        adState.bidPrice = 0.0
        adState.loader = task
        delegate?.onAdProgress(task, progress)
        if (adState.loading && !adState.timedOut) {
            adState.showAd(adState.placement)
        }
    }

    override fun onAdError(code: Int?, message: String?, value: Float?) {
        AppLogger.log(tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
        if (adState.showRequested) {
            val placement = adState.placement
            when (placement.hashCode()) {
                -2130463047 -> {
                    if (placement == StringDecoder.decode("", "")) {
                        val application = AdManager.application
                        AdManager.getCallBack()?.onInterstitialShowFail(
                            message,
                            SourceKeys.sourceToId(adState.adUnitId)
                        )
                        AdManager.scheduleLoadingDialog()
                        ThinkingTracker.trackInterstitialEvent(
                            AdEventType.SHOW_FAILED,
                            0.0f,
                            999999,
                            message
                        )
                    }
                }
                -1880997073 -> {
                    if (placement == StringDecoder.decode("", "")) {
                        val application = AdManager.application
                        AdManager.getCallBack()?.onRewardVideoShowFail(
                            message,
                            SourceKeys.sourceToId(adState.adUnitId)
                        )
                        AdManager.scheduleLoadingDialog()
                        ThinkingTracker.trackRewardEvent(
                            AdEventType.SHOW_FAILED,
                            0.0f,
                            999999,
                            message
                        )
                    }
                }
                1951953708 -> {
                    if (placement == StringDecoder.decode("", "")) {
                        val application = AdManager.application
                        AdManager.getCallBack()?.onBannerShowFail(message)
                        AdManager.scheduleLoadingDialog()
                    }
                }
            }
            SplashAd.stopLoading(adState)
        }
        if (StringDecoder.decode("", "") != adState.adUnitId) {
            // Retry with exponential back-off, capped at 2^6 seconds
            adState.bidPrice++
            val delay =
                TimeUnit.SECONDS.toMillis(2.0.pow(minOf(6.0, adState.bidPrice)).toLong())
            AppLogger.log(tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "") + adState.bidPrice + StringDecoder.decode("", "") + delay + " ")
            val handler: Handler = Scheduler.handler
            val state = adState
            handler.postDelayed(
                {
                    scheduleRetry(state)
                },
                delay
            )
        }
        SplashAd.cancelTimer(adState)
        delegate?.onAdError(code, message)
    }

    override fun onAdFinish(code: Int?, message: String?, extra: String?) {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message
        )
        adState.timer?.cancel()
        adState.loader?.onExpired()
        delegate?.onAdFinish(extra = adState.placement)
    }

    override fun onAdReady(ready: Boolean, id: String?) {
        AppLogger.log(tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", ""))
        SplashAd.cancelTimer(adState)
        adState.loader?.onExpired()
        delegate?.onAdReady(ready, adState.placement)
        if (StringDecoder.decode("", "") == adState.adUnitId
            || StringDecoder.decode("", "") == adState.adUnitId
        ) {
            SplashManager.setBlocked(false)
        }
    }

    override fun onAdSkip(id: String?) {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "")
        )
        delegate?.onAdSkip(adState.placement)
    }

    companion object {
        fun scheduleRetry(ad: SplashAd) {
            ad.loader?.onExpired()
        }
    }
}
