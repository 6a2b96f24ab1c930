/*
 * Loads an adaptive IronSource banner for the current activity and attaches it to that activity's
 * content view. loadAd returns early when a banner is ready or a load is already running.
 * Otherwise it starts the timeout, marks the phase LOADING, records the start time, creates the
 * banner layout with a listener and posts the load request. A successful load reports the elapsed
 * time through reportPrice and calls showAd straight away. showAd pins the layout to the bottom or
 * top of the screen, but only while AdManager.bannerShowing is set. clearBanner removes and
 * destroys banner layouts that are on screen and resets the state, and readiness needs both
 * bannerLayout and bannerLoaded.
 */
package ad.mediation

import ad.show.AdManager
import ad.show.AdManager2
import ad.splash.AdCallback
import ad.splash.AdController2
import ad.splash.AdState
import ad.splash.AdTask.Companion.toSeconds
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import app.ad.event.AppLogger
import app.ad.event.Scheduler
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import decoder.StringDecoder

class BannerAdController : AdController2() {
    /**
     * Holds the layout from the latest load; clearBanner sets it back to null once it has removed
     * the layout.
     */
    private var bannerLayout: IronSourceBannerLayout? = null
    /**
     * Only the load success callback sets this to true; failure, leaving the app and clearBanner
     * all clear it.
     */
    private var bannerLoaded = false

    /**
     * The id and callback are stored before the early returns, so onExpired and clearBanner can
     * reuse them even when no new load starts.
     */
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
        // Marks the start of loading; the success and failure callbacks reset it, so it then
        // measures from that point.
        durationMillis = System.currentTimeMillis()
        val activity = AdManager2.activityRef.get()
        if (activity != null) {
            val size = ISBannerSize.BANNER
            // Requests the adaptive variant of the standard banner size.
            size.setAdaptive(true)
            IronSource.createBanner(activity, size)?.let {
                bannerLayout = it
                it.levelPlayBannerListener = object : LevelPlayBannerListener {
                    override fun onAdLoaded(adInfo: AdInfo?) {
                        bannerLoaded = true
                        cancelTimer()
                        phase = AdState.LOADED
                        // The elapsed load time goes through toSeconds, so a load that takes 2500
                        // ms passes toSeconds(2500).
                        cb?.reportPrice(this@BannerAdController, toSeconds(System.currentTimeMillis() - durationMillis))
                        durationMillis = System.currentTimeMillis()
                        // Shows the banner at once; showAd itself decides whether display is
                        // allowed right now.
                        showAd(StringDecoder.decode("", ""))
                    }
                    override fun onAdLoadFailed(error: IronSourceError?) {
                        bannerLoaded = false
                        cancelTimer()
                        phase = AdState.IDLE
                        clearBanner()
                        // clearBanner only removes layouts that are on screen, so a layout that
                        // was never attached is destroyed here when it has no parent.
                        if (it.parent == null) IronSource.destroyBanner(it)
                        cb?.reportBidResult(
                            error?.errorCode, error?.errorMessage
                        )
                        durationMillis = System.currentTimeMillis()
                    }
                    override fun onAdScreenPresented(adInfo: AdInfo?) {
                        cb?.handleEvent(StringDecoder.decode("", ""))
                    }
                    override fun onAdScreenDismissed(adInfo: AdInfo?) {}
                    override fun onAdClicked(adInfo: AdInfo?) {
                        cb?.reportFill(StringDecoder.decode("", ""))
                    }
                    // Leaving the app counts as a close and marks the banner as no longer loaded.
                    override fun onAdLeftApplication(adInfo: AdInfo?) {
                        bannerLoaded = false
                        phase = AdState.IDLE
                        cb?.handleClose(false, StringDecoder.decode("", ""))
                    }
                }
                // The load runs later on the Scheduler, so reportRequest fires right after posting
                // rather than after the load has begun.
                Scheduler.post { IronSource.loadBanner(bannerLayout) }
                cb?.reportRequest()
            } ?: cb?.reportBidResult(message = StringDecoder.decode("", ""))
        }
    }

    override fun onExpired() {
        // Retries the load with the same id and callback.
        loadAd(adId, listener)
    }

    override fun clearBanner() {
        val activity = AdManager2.activityRef.get() ?: return
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        parent.post {
            for (child in parent.children) {
                if (child is IronSourceBannerLayout) {
                    // Only banners currently shown are removed; hidden ones stay attached and the
                    // state is left unchanged.
                    if (child.isShown) {
                        parent.removeView(child)
                        IronSource.destroyBanner(child)
                        bannerLoaded = false
                        phase = AdState.IDLE
                        bannerLayout = null
                        listener?.handleClose(false, StringDecoder.decode("", ""))
                    }
                }
            }
        }
    }

    override fun showAd(tag: String) {
        // The checks run in order: display enabled, an activity exists, a banner is loaded, and it
        // is not already visible.
        if (!AdManager.bannerShowing) return
        val activity = AdManager2.activityRef.get() ?: return
        if (!isReady()) return
        bannerLayout ?: return
        if (bannerLayout?.isShown == true) return
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        parent.post {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A bannerLocation of 0 places the banner at the bottom; any other value places it at
            // the top.
            params.gravity =
                if (AdManager.bannerLocation == 0) Gravity.BOTTOM else Gravity.TOP
            bannerLayout?.layoutParams = params
            bannerLayout?.setBackgroundColor(Color.WHITE)
            // The parent is checked again inside the posted block, so two quick showAd calls add
            // the view only once.
            if (bannerLayout?.parent == null) {
                bannerLayout?.let {
                    parent.addView(it)
                    // handleEvent is called only when the view was actually added.
                    listener?.handleEvent()
                }
            }
        }
    }

    override fun isReady(): Boolean {
        // When the banner is ready, this also sets phase to LOADED and returns true; otherwise it
        // returns false and leaves phase untouched.
        return if (bannerLayout != null && bannerLoaded) AdState.LOADED.also { phase = it } == AdState.LOADED
        else false
    }
}
