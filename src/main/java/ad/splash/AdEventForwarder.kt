/*
 * Sits between an ad loader and an optional downstream AdCallback. Each callback logs the tag, ad
 * unit and current loader id, then forwards to the delegate, usually with adState.placement in
 * place of the incoming id. Along the way it keeps the shared SplashAd state consistent. A price
 * result adopts the task as the loader and resets the retry count. A failed bid ends loading and
 * schedules a back-off retry. Errors and closes cancel the timer and expire the loader. For two
 * particular ad units it also sets SplashManager's blocked flag when the ad shows and clears it on
 * close.
 */
package ad.splash

import android.os.Handler
import com.example.ad_lib.ad.SplashManager
import decoder.StringDecoder
import ad.show.AdManager2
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

    /**
     * When this is null, callbacks still log and update adState but forward nowhere.
     */
    val delegate: AdCallback? = delegate

    override fun reportRequest() {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "")
        )
        delegate?.reportRequest()
    }

    override fun reportFill(reason: String?) {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "")
        )
        // The reason argument is dropped; downstream receives the placement instead.
        delegate?.reportFill(adState.placement)
    }

    override fun handleEvent(id: String?) {
        AppLogger.log(tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", ""))
        delegate?.handleEvent(adState.placement)
        // Counts shows per placement in persistent preferences: one placement increments the int
        // under primaryKey, another the int under secondaryKey. For example, a stored 4 becomes 5,
        // and 5 is logged. Other placements store nothing.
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
        // For two specific ad units the loading dialog is dismissed and SplashManager is blocked;
        // handleClose unblocks it under identical checks.
        if (StringDecoder.decode("", "") == adState.adUnitId
            || StringDecoder.decode("", "") == adState.adUnitId
        ) {
            AdManager2.dismissLoadingDialogOnMain()
            SplashManager.setBlocked(true)
        }
    }

    override fun reportPrice(task: AdTask, progress: Float?) {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "") + progress + StringDecoder.decode("", "")
        )
        // Resetting here means the next failure starts again from a 2-second delay.
        adState.retryCount = 0.0
        adState.loader = task
        delegate?.reportPrice(task, progress)
        // The current placement is reapplied only while a load is in progress and has not timed
        // out; a late result just replaces the loader.
        if (adState.loading && !adState.timedOut) {
            adState.setPlacement(adState.placement)
        }
    }

    override fun reportBidResult(code: Int?, message: String?, value: Float?) {
        AppLogger.log(tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
        if (adState.loading) {
            val placement = adState.placement
            // Uses the same hash-then-equals matching as AdController.dispatch. Only these three
            // placements report a show failure to AdManager2.callBack; others fall through
            // silently.
            when (placement.hashCode()) {
                -2130463047 -> {
                    if (placement == StringDecoder.decode("", "")) {
                        AdManager2.callBack?.onInterstitialShowFail(
                            message ?: "",
                            SourceKeys.sourceToId(adState.adUnitId)
                        )
                        AdManager2.dismissLoadingDialogOnMain()
                        ThinkingTracker.trackEventWithCode(
                            AdEventType.SHOW_FAIL,
                            0.0f,
                            999999,
                            message
                        )
                    }
                }
                -1880997073 -> {
                    if (placement == StringDecoder.decode("", "")) {
                        AdManager2.callBack?.onRewardVideoShowFail(
                            message ?: "",
                            SourceKeys.sourceToId(adState.adUnitId)
                        )
                        AdManager2.dismissLoadingDialogOnMain()
                        ThinkingTracker.trackEvent(
                            AdEventType.SHOW_FAIL,
                            0.0f,
                            999999,
                            message
                        )
                    }
                }
                1951953708 -> {
                    if (placement == StringDecoder.decode("", "")) {
                        AdManager2.callBack?.onBannerShowFail(message ?: "")
                        AdManager2.dismissLoadingDialogOnMain()
                    }
                }
            }
            // Runs for every placement while loading, matched or not, so a failed bid always ends
            // the loading state.
            adState.stopLoading()
        }
        // Worked delays: retryCount rising to 1 gives 2,000 ms, to 3 gives 8,000 ms, and any count
        // of 6 or more gives 64,000 ms. The one ad unit that matches this check never retries.
        if (StringDecoder.decode("", "") != adState.adUnitId) {
            // Retry with exponential back-off, capped at 2^6 seconds
            adState.retryCount++
            val delay =
                TimeUnit.SECONDS.toMillis(2.0.pow(minOf(6.0, adState.retryCount)).toLong())
            AppLogger.log(tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "") + adState.retryCount + StringDecoder.decode("", "") + delay + " ")
            val handler: Handler = Scheduler.handler
            // The posted lambda holds this SplashAd and expires whatever loader it holds when the
            // delay ends, which may not be the loader that failed.
            val state = adState
            handler.postDelayed(
                {
                    scheduleRetry(state)
                },
                delay
            )
        }
        // Runs whether or not a retry was scheduled; the delegate gets the original code, message
        // and value.
        adState.cancelTimer()
        delegate?.reportBidResult(code, message, value)
    }

    override fun reportError(code: Int?, message: String?, extra: String?) {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message
        )
        // Stops the timeout and expires the current loader before forwarding, with extra replaced
        // by the placement.
        adState.timer?.cancel()
        adState.loader?.onExpired()
        delegate?.reportError(code, message, adState.placement)
    }

    override fun handleClose(ready: Boolean, id: String?) {
        AppLogger.log(tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", ""))
        // Expires the current loader; ready passes through unchanged while the id is replaced by
        // the placement.
        adState.cancelTimer()
        adState.loader?.onExpired()
        delegate?.handleClose(ready, adState.placement)
        if (StringDecoder.decode("", "") == adState.adUnitId
            || StringDecoder.decode("", "") == adState.adUnitId
        ) {
            SplashManager.setBlocked(false)
        }
    }

    override fun reportDismiss(id: String?) {
        AppLogger.logWithTag(
            AppLogger.logTag,
            tag + " " + adState.adUnitId + " " + adState.loader?.adId + StringDecoder.decode("", "")
        )
        delegate?.reportDismiss(adState.placement)
    }

    companion object {
        /**
         * Does nothing if the SplashAd has no loader when the delayed call runs.
         */
        fun scheduleRetry(ad: SplashAd) {
            ad.loader?.onExpired()
        }
    }
}
