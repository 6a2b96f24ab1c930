/*
 * Sets up the IronSource mediation SDK once and sends each impression's revenue to the log,
 * ThinkingTracker, Firebase Analytics, a stored running total and Adjust. initialize is guarded by
 * initStarted, so later calls do nothing. initialized turns true only when IronSource's init
 * callback runs initSdk, which then asks AdRetryManager to check pending ads. The banner,
 * interstitial and rewarded tasks come from factory overrides of AdController, and the other three
 * load hooks are empty.
 */
package ad.mediation

import decoder.StringDecoder
import app.ad.event.AppLogger
import app.ad.event.PreferenceStore
import app.ad.event.ThinkingTracker
import ad.show.AdRetryManager
import ad.splash.AdController
import ad.splash.AdTask
import android.app.Activity
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData

object IronSourceMediation : AdController() {
    /**
     * Set only inside initSdk, so it stays false from the start of initialize until IronSource
     * reports that init has finished; initStarted is what blocks a second initialize.
     */
    private var initialized = false
    private var initStarted = false

    /**
     * Only logs the result of the ad quality SDK init; the failure message joins the error and its
     * description.
     */
    class InitListener : ISAdQualityInitListener {
        override fun adQualitySdkInitFailed(error: ISAdQualityInitError?, desc: String?) {
            val msg = StringDecoder.decode("", "") + error + StringDecoder.decode("", "") + desc
            AppLogger.logWithTag(AppLogger.logTag, msg)
        }

        override fun adQualitySdkInitSuccess() {
            AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
        }
    }

    override fun initialize(activity: Activity, property: String) {
        if (!initStarted) {
            initStarted = true
            IronSource.setUserId(IronSource.getAdvertiserId(activity))
            // Registered before IronSource.init, so the listener is in place from the first
            // impression onward.
            IronSource.addImpressionDataListener { onImpressionData(it) }
            SupersonicConfig.getConfigObj().setClientSideCallbacks(true)

            // initSdk is passed as the completion callback for the rewarded video, interstitial
            // and banner units.
            IronSource.init(
                activity, property, { initSdk() },
                IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.BANNER
            )
            IronSource.shouldTrackNetworkState(activity, true)
            // The ad quality SDK gets the same activity and property as IronSource, with test mode
            // off and InitListener attached.
            ISAdQualityConfig.Builder().apply {
                setTestMode(false)
                setAdQualityInitListener(InitListener())
            }.also {
                IronSourceAdQuality.getInstance().initialize(activity, property, it.build())
            }
        }
    }

    override fun createBannerTask(): AdTask {
        return BannerAdController()
    }

    override fun createInterstitialTask(): AdTask {
        return InterstitialAdManager()
    }

    /**
     * Null revenue counts as 0.0. The log and ThinkingTracker get revenue times 1000 (0.0025
     * becomes 2.5), while Firebase and Adjust get the raw value.
     */
    private fun onImpressionData(data: ImpressionData) {
        AppLogger.log(
            StringDecoder.decode("", "") +
            data.adUnit +
            StringDecoder.decode("", "") +
            data.instanceName +
                    StringDecoder.decode("", "") +
            data.adNetwork +
            StringDecoder.decode("", "") +
                    ((data.revenue?.toDouble() ?: 0.0) * 1000.0)
        )

        // 将广告单元映射为上报用的类型编号
        val adUnit: String = data.adUnit
        // Two different unit keys both map to type 1, and any unit that matches no key is reported
        // as 0.
        val adType = when (adUnit) {
            StringDecoder.decode("", "") -> 3
            StringDecoder.decode("", "") -> 1
            StringDecoder.decode("", "") -> 2
            StringDecoder.decode("", "") -> 1
            StringDecoder.decode("", "") -> 6
            else -> 0
        }

        ThinkingTracker.trackIntStringDoubleEvent(
            (data.revenue?.toDouble() ?: 0.0) * 1000.0,
            adType,
            data.adNetwork ?: StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )

        // Firebase Analytics 埋点
        val analytics = Firebase.analytics
        val eventParams = Bundle().apply {
            putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            putString(StringDecoder.decode("", ""), data.adNetwork ?: StringDecoder.decode("", ""))
            putString(StringDecoder.decode("", ""), data.adUnit ?: StringDecoder.decode("", ""))
            putString(StringDecoder.decode("", ""), data.instanceName ?: StringDecoder.decode("", ""))
            putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            putDouble(StringDecoder.decode("", ""), data.revenue ?: 0.0)
        }
        // The same parameter bundle is logged under two event names.
        analytics.logEvent(StringDecoder.decode("", ""), eventParams)
        analytics.logEvent(StringDecoder.decode("", ""), eventParams)

        // 累计收益与阈值上报逻辑
        val currentSum = data.revenue?.toFloat() ?: 0.0f
        // Revenue is added up as a float in PreferenceStore. With 0.006 stored, an impression of
        // 0.005 gives 0.011, which reaches 0.01, so an event carries 0.011 and the store resets to
        // 0. An impression of 0.003 gives 0.009, which is just saved.
        val totalSum = PreferenceStore.getInstance().getFloat(StringDecoder.decode("", "")) + currentSum
        if (totalSum >= 0.01f) {
            analytics.logEvent(StringDecoder.decode("", ""), Bundle().apply {
                putDouble(StringDecoder.decode("", ""), totalSum.toDouble())
                putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            })
            // putFloat takes the value first and the key second.
            PreferenceStore.getInstance().putFloat(0.0f, StringDecoder.decode("", ""))
        } else {
            PreferenceStore.getInstance().putFloat(totalSum, StringDecoder.decode("", ""))
        }

        // Adjust 收益上报
        val adjustRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
        adjustRevenue.setRevenue(data.revenue, StringDecoder.decode("", ""))
        adjustRevenue.setAdRevenueNetwork(data.adNetwork ?: StringDecoder.decode("", ""))
        adjustRevenue.setAdRevenueUnit(data.adUnit ?: StringDecoder.decode("", ""))
        adjustRevenue.setAdRevenuePlacement(data.placement ?: StringDecoder.decode("", ""))
        Adjust.trackAdRevenue(adjustRevenue)
    }

    override fun createRewardTask(): AdTask {
        return RewardedVideoController()
    }

    override fun loadSupplementaryAd() {
    }

    override fun loadExtraAd() {
    }

    override fun loadAuxiliaryAd() {
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Called by IronSource when init completes. It sets the flag, logs, re-checks pending ads and
     * records a duration event in ThinkingTracker.
     */
    private fun initSdk() {
        initialized = true

        AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))

        AdRetryManager.checkPendingAds()

        // Thinking 数据上报逻辑
        ThinkingTracker.trackDuration(StringDecoder.decode("", ""))
    }
}
