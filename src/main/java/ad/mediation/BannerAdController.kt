package ad.mediation

import ad.show.AdManager
import ad.show.AdManager2
import ad.splash.AdCallback
import ad.splash.AdController2
import ad.splash.AdState
import ad.splash.toSeconds
import android.app.Activity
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
    private var bannerLayout: IronSourceBannerLayout? = null
    private var bannerLoaded = false

    override fun loadAd(adId: String?, cb: AdCallback?) {
        this.adId = adId
        listener = cb
        if (this.isBannerReady()) {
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
        val activity = AdManager2.getActivityRef().get() as Activity?
        if (activity != null) {
            val size = ISBannerSize.BANNER
            size.setAdaptive(true)
            IronSource.createBanner(activity, size)?.let {
                bannerLayout = it
                it.levelPlayBannerListener = object : LevelPlayBannerListener {
                    override fun onAdLoaded(adInfo: AdInfo?) {
                        bannerLoaded = true
                        cancelTimer()
                        phase = AdState.LOADED
                        cb?.onLoaded(this@BannerAdController, toSeconds(System.currentTimeMillis() - durationMillis))
                        durationMillis = System.currentTimeMillis()
                        showBanner(StringDecoder.decode("", ""))
                    }
                    override fun onAdLoadFailed(error: IronSourceError?) {
                        bannerLoaded = false
                        cancelTimer()
                        phase = AdState.IDLE
                        clearBanner()
                        cb?.onFailed(
                            error?.errorCode, error?.errorMessage
                        )
                        durationMillis = System.currentTimeMillis()
                    }
                    override fun onAdScreenPresented(adInfo: AdInfo?) {
                        cb?.onOpened(StringDecoder.decode("", ""))
                    }
                    override fun onAdScreenDismissed(adInfo: AdInfo?) {}
                    override fun onAdClicked(adInfo: AdInfo?) {
                        cb?.onClicked(StringDecoder.decode("", ""))
                    }
                    override fun onAdLeftApplication(adInfo: AdInfo?) {
                        bannerLoaded = false
                        phase = AdState.IDLE
                        cb?.onResult(false, StringDecoder.decode("", ""))
                    }
                }
                Scheduler.schedule { IronSource.loadBanner(bannerLayout) }
                cb?.onReady()
            } ?: cb?.onFailed(message = StringDecoder.decode("", ""))
        }
    }

    override fun retryLoad() {
        loadAd(adId, listener)
    }

    override fun clearBanner() {
        val activity = AdManager2.getActivityRef().get() as Activity? ?: return
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        parent.post {
            for (child in parent.children) {
                if (child is IronSourceBannerLayout) {
                    if (child.isShown) {
                        parent.removeView(child)
                        IronSource.destroyBanner(child)
                        bannerLoaded = false
                        phase = AdState.IDLE
                        bannerLayout = null
                        listener?.onResult(false, StringDecoder.decode("", ""))
                    }
                }
            }
        }
    }

    override fun showBanner(tag: String) {
        if (!AdManager.isBannerShowing) return
        val activity = AdManager2.getActivityRef().get() as Activity? ?: return
        if (!isBannerReady()) return
        bannerLayout ?: return
        if (bannerLayout?.isShown == true) return
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        parent.post {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity =
                if (AdManager.getCount() == 0) Gravity.BOTTOM else Gravity.TOP
            bannerLayout?.layoutParams = params
            bannerLayout?.setBackgroundColor(Color.WHITE)
            if (bannerLayout?.parent == null) {
                bannerLayout?.let {
                    parent.addView(it)
                    listener?.let { AdCallback.AdReporter.report(it) }
                }
            }
        }
    }

    override fun isBannerReady(): Boolean {
        return if (bannerLayout != null && bannerLoaded) AdState.LOADED.also { phase = it } == AdState.LOADED
        else false
    }
}
