/*
 * SplashAd holds the state of one splash ad load. load picks a platform controller from
 * AdManager.platforms using the config's business key, dispatches a loader for adUnitId and wraps
 * the caller's callback in an AdEventForwarder. It can also start a ten-second timeout.
 * setPlacement later either shows a ready ad or restarts the timeout. When the timer expires, it
 * clears loading, marks a timeout, reports error 999999, dismisses the loading dialog and, for one
 * placement, asks SplashManager to show an ad.
 */
package ad.splash

import decoder.StringDecoder
import app.ad.event.AppLogger
import app.ad.event.Scheduler
import ad.show.AdManager
import ad.show.AdManager2
import ad.show.AdSourceRef
import android.os.CountDownTimer
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.AdConfigBean

class SplashAd(
    internal val adUnitId: String,
    internal var placement: String,
    private val config: AdConfigBean?
) {
    /**
     * Null until load finds a platform, so isReady and setPlacement do nothing useful before that.
     */
    internal var loader: AdTask? = null
    internal var timer: SplashTimer? = null
    internal var loading: Boolean = false
    internal var timedOut: Boolean = false
    internal var retryCount: Double = 0.0
    private var callback: AdCallback? = null

    /**
     * Counts down for 10000 ms with 1000 ms ticks; only onFinish acts.
     */
    class SplashTimer(private val splash: SplashAd) : CountDownTimer(10000L, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            // 只在计时结束时处理超时
        }

        override fun onFinish() {
            splash.loading = false
            splash.markTimedOut()

            // 通知超时
            splash.callback?.reportError(999999, StringDecoder.decode("", ""), splash.placement)

            AdManager2.dismissLoadingDialogOnMain()

            // Only one specific placement value falls back to SplashManager.showAd.
            if (splash.placement == StringDecoder.decode("", "")) {
                SplashManager.showAd(true, StringDecoder.decode("", ""))
            }
        }
    }

    fun isReady(): Boolean = loader?.isReady() == true

    fun markTimedOut() {
        timedOut = true
    }

    /**
     * startTimer runs when Scheduler runs the posted task, not inside this call.
     */
    fun scheduleTimer() {
        Scheduler.post { startTimer(this) }
    }

    /**
     * Cancels any earlier timer first, so only one countdown is live, and clears timedOut for the
     * new attempt.
     */
    private fun startTimer(splash: SplashAd) {
        splash.timedOut = false
        splash.timer?.cancel()
        splash.timer = SplashTimer(splash).apply { start() }
    }

    /**
     * 发起广告加载
     * @param adRef 广告回调接口
     * @param needTimer 是否启动超时计时器
     */
    fun load(adRef: AdSourceRef, needTimer: Boolean) {
        // loading follows needTimer, so a load started without a timer never counts as loading.
        this.loading = needTimer
        this.callback = adRef

        // 1. 安全解包 Config，business 为 null 时报错
        val business = config?.business ?: run {
            // A timed load reports the error with its placement, an untimed one uses the
            // two-argument form; the missing-platform branch below does the same.
            if (needTimer) {
                adRef.reportError(999999, StringDecoder.decode("", ""), placement)
            } else {
                adRef.reportError(999999, StringDecoder.decode("", ""))
            }
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }

        val needAdPosition = config?.adPosition

        // 2. 调度广告平台
        val controller = AdManager.platforms[business]
        if (controller == null) {
            // 未找到对应的平台
            if (needTimer) {
                adRef.reportError(999999, StringDecoder.decode("", "") + business, placement)
            } else {
                adRef.reportError(999999, StringDecoder.decode("", "") + business)
            }
            AppLogger.log(StringDecoder.decode("", "") + business)
            return
        }

        // 3. 分发任务
        this.loader = controller.dispatch(adUnitId)

        // 4. 构建代理回调
        val forwarder = AdEventForwarder(business, this, adRef)

        // 5. 启动超时计时器
        if (needTimer) {
            // The timer is scheduled before loadAd is called.
            scheduleTimer()
        }

        // 6. 执行加载
        if (loader != null) {
            // The position comes from config.adPosition, which was read above.
            loader!!.loadAd(needAdPosition!!, forwarder)
        }
    }

    /**
     * 广告位变更时的处理
     */
    fun setPlacement(newPlacement: String) {
        this.placement = newPlacement

        // If the ad is ready, the timer stops and the ad shows at the new placement. Otherwise the
        // countdown restarts, loading is set and the loader gets onExpired.
        if (isReady()) {
            // 广告已就绪
            loading = false
            timer?.cancel()
            loader?.showAd(newPlacement)
        } else {
            // 广告未就绪，重新启动超时计时器
            scheduleTimer()
            loading = true
            loader?.onExpired()
        }
    }

    /**
     * Sets the count of failed loads that sets the retry back-off
     */
    fun setRetryCount(count: Double) {
        // Stored as given; this class only exposes it through getRetryCount.
        this.retryCount = count
    }

    fun getLoader(): AdTask? = loader
    fun getAdUnitId(): String = adUnitId
    fun getPlacement(): String = placement
    fun getRetryCount(): Double = retryCount
    fun getCallback(): AdCallback? = callback
    fun isLoading(): Boolean = loading

    fun stopLoading() {
        loading = false
    }

    fun cancelTimer() {
        timer?.cancel()
    }
}
