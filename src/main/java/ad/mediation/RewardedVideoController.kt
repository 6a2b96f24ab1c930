/*
 * Drives IronSource's rewarded video API and registers itself as the SDK's listener when it is
 * constructed. loadAd uses the same early returns as the banner, then starts a timeout and posts
 * the SDK load. The availability callbacks report price or failure together with the elapsed
 * seconds, and showAd checks availability with the SDK before showing. A reward flag is reset when
 * the ad opens and set when it rewards, so the close can report whether a reward was granted.
 */
package ad.mediation

import ad.show.AdManager2
import ad.splash.AdCallback
import ad.splash.AdState
import ad.splash.AdTask
import ad.splash.AdTask.Companion.toSeconds
import android.os.Handler
import android.os.Looper
import app.ad.event.AppLogger
import app.ad.event.Scheduler
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import decoder.StringDecoder

class RewardedVideoController : AdTask(), LevelPlayRewardedVideoListener {
    private var rewardGranted = false

    init {
        // Registering here means the SDK callbacks below reach this instance without a separate
        // setup call.
        IronSource.setLevelPlayRewardedVideoListener(this)
    }

    override fun loadAd(adId: String?, cb: AdCallback?) {
        this.adId = adId
        listener = cb
        if (this.isReady()) {
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }
        if (this.phase == AdState.LOADING) {
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }
        startTimeout()
        phase = AdState.LOADING
        durationMillis = System.currentTimeMillis()
        val activity = AdManager2.activityRef.get()
        if (activity != null) {
            Scheduler.post {
                IronSource.loadRewardedVideo()
            }
            listener?.reportRequest()
        } else {
            // Without an activity the timeout is cancelled and the failure is reported with code
            // 999999.
            cancelTimer()
            listener?.reportBidResult(999999, StringDecoder.decode("", ""))
        }
    }

    override fun onExpired() {
        loadAd(adId, listener)
    }

    override fun showAd(tag: String) {
        if (isReady()) {
            IronSource.showRewardedVideo()
        } else {
            listener?.reportError(999999, StringDecoder.decode("", ""))
        }
    }

    override fun isReady(): Boolean {
        // Readiness comes from the SDK on every call, and a true result also sets phase to LOADED.
        val available = IronSource.isRewardedVideoAvailable()
        if (available) phase = AdState.LOADED
        return available
    }

    override fun onAdAvailable(adInfo: AdInfo?) {
        cancelTimer()
        phase = AdState.LOADED
        listener?.reportPrice(this, toSeconds(System.currentTimeMillis() - durationMillis))
    }

    override fun onAdUnavailable() {
        cancelTimer()
        phase = AdState.IDLE
        // The failure report includes how long the load took before the ad became unavailable.
        listener?.reportBidResult(999999, StringDecoder.decode("", ""), toSeconds(System.currentTimeMillis() - durationMillis))
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        // Clearing the flag on open stops a reward from an earlier show from carrying over.
        rewardGranted = false
        cancelTimer()
        listener?.handleEvent(StringDecoder.decode("", ""))
        // From here durationMillis measures from the moment the ad opened.
        durationMillis = System.currentTimeMillis()
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        cancelTimer()
        phase = AdState.IDLE
        listener?.reportError(error?.errorCode, error?.errorMessage)
    }

    override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
        listener?.reportFill(StringDecoder.decode("", ""))
    }

    override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
        AppLogger.log(StringDecoder.decode("", ""))
        rewardGranted = true
        // The reward is passed on through reportDismiss before the close callback.
        listener?.reportDismiss(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        cancelTimer()
        // If the reward already arrived, the close is reported at once with true.
        if (rewardGranted) listener?.handleClose(true, StringDecoder.decode("", ""))
        // Reads the reward flag after the delay, so a reward reported after closing still counts
        else Handler(Looper.getMainLooper()).postDelayed({
            listener?.handleClose(
                rewardGranted, StringDecoder.decode("", "")
            )
        }, 300)
    }
}
