/*
 * Keeps shared ad state in one singleton and picks which ad source serves interstitial and reward
 * video requests. init fills adConfigs with fixed source entries and registers one AdController
 * per business name the factory can build. showInterstitial and showRewardVideo each walk an
 * ordered list of source ids twice: first for a source AdRetryManager reports ready, which gets an
 * event dispatched, then for a source whose business controller is initialized, which gets an
 * update request. If neither pass finds one, failure goes to AdManager2's callback and the
 * tracker, and the loading dialog is dismissed. Both then run ensureAdAvailable, which may throw,
 * and the second pass finds controllers only after init has run.
 */
package ad.show

import android.app.Activity
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.SDKConfig
import adconfig.AdConfigFetcher
import ad.splash.AdController
import ad.splash.AdController2
import ad.splash.AdTypeFactory
import app.ad.event.AdEventType
import app.ad.event.AppLogger
import app.ad.event.ThinkingTracker
import decoder.StringDecoder

object AdManager {

    var bannerLocation = 0

    /**
     * Maps a business name to its initialized controller. Only init adds to it, and only for names
     * the factory built a controller for.
     */
    val platforms = LinkedHashMap<String?, AdController>()
    /**
     * Maps a source key to its config. The show methods read the business field from it to find
     * the matching controller in platforms.
     */
    val adConfigs = LinkedHashMap<String, AdConfigBean>()
    /**
     * Volatile, so a write from dismissBanner is seen by other threads without locking.
     */
    @Volatile var bannerShowing = false

    fun init(activity: Activity, config: SDKConfig, factory: AdTypeFactory) {
        // Clearing first means the map holds only the entries put below, even when init runs more
        // than once.
        adConfigs.clear()
        // 内置广告源配置
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")
        // A key equal to an earlier one replaces that entry, so the map ends with at most four
        // entries.
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")

        adConfigs.forEach { (_, value) ->
            AppLogger.log("${StringDecoder.decode("", "")}${value.business}${StringDecoder.decode("", "")}${value.type}]")
        }

        // Only the first business gets the app key from config, trimmed of surrounding whitespace.
        // The other two are given a blank key.
        val businessList = arrayListOf(
            BusinessBean(StringDecoder.decode("", ""), config.isAppKey.trim()),
            BusinessBean(StringDecoder.decode("", ""), ""),
            BusinessBean(StringDecoder.decode("", ""), "")
        )
        // A business the factory returns null for is skipped. A controller is initialized before
        // it is stored, and a repeated name replaces the earlier controller.
        businessList.forEach { bean ->
            factory.create(bean.name)?.also { it.initialize(activity, bean.appKey) }?.let {
                platforms[bean.name] = it
            }
        }
    }

    fun showInterstitial() {
        // This list sets both which sources are tried and in what order. A null or empty list goes
        // straight to the failure report.
        val orderSet = AdConfigFetcher.getNativeWeights()
        var isShow = false
        if (orderSet.isNullOrEmpty()) {
            val msg = StringDecoder.decode("", "")
            AppLogger.log(msg)
            AdManager2.callBack?.onInterstitialShowFail(msg)
            ThinkingTracker.trackEventWithCode(AdEventType.SHOW_FAIL, 0.0f, 999999, msg)
            AdManager2.dismissLoadingDialogOnMain()
        }else {
            // 先尝试已就绪的广告源
            for (index in orderSet) {
                // One source key is skipped in this ready pass only. The second pass below does
                // not skip it.
                val source = SourceKeys.idToSource(index)
                if (StringDecoder.decode("", "") == source) {
                    AppLogger.log("${StringDecoder.decode("", "")}${source}${StringDecoder.decode("", "")}")
                    continue
                }
                if (!AdRetryManager.isAdReady(source)) {
                    AppLogger.log("${StringDecoder.decode("", "")}${source}${StringDecoder.decode("", "")}")
                    continue
                }
                AppLogger.log("${StringDecoder.decode("", "")}${source}${StringDecoder.decode("", "")}")
                // The first ready source wins and the loop breaks, so each call dispatches to at
                // most one source.
                AdRetryManager.dispatchEvent(source, StringDecoder.decode("", ""))
                isShow = true
                break
            }
            if (!isShow) {
                var isShowed = false
                // Fallback pass: the first source whose business has an initialized controller is
                // asked to update. Readiness is not checked here.
                for (index in orderSet) {
                    val source = SourceKeys.idToSource(index)
                    val config = adConfigs[source]
                    if (platforms.containsKey(config?.business)) {
                        val controller = platforms[config?.business]
                        if (controller?.isInitialized() == true) {
                            AppLogger.log("${StringDecoder.decode("", "")}${source}${StringDecoder.decode("", "")}")
                            AdRetryManager.updateAd(
                                source,
                                StringDecoder.decode("", "")
                            )
                            isShowed = true
                            break
                        }
                    }
                }
                // Reached only when neither pass matched. The report matches the one for an empty
                // list.
                if (!isShowed) {
                    val msg = StringDecoder.decode("", "")
                    AppLogger.log(msg)
                    AdManager2.callBack?.onInterstitialShowFail(msg)
                    ThinkingTracker.trackEventWithCode(AdEventType.SHOW_FAIL, 0.0f, 999999, msg)
                    AdManager2.dismissLoadingDialogOnMain()
                }
            }
        }
        // Runs after every branch, failures included, so an exception from it can follow a failure
        // callback.
        ensureAdAvailable()
    }

    fun dismissBanner() {
        // Cleared before the lookup, so the flag ends false even when no banner entry exists.
        bannerShowing = false
        val activeAds = AdRetryManager.activeAds
        if (activeAds.containsKey(StringDecoder.decode("", ""))) {
            val state = activeAds[StringDecoder.decode("", "")]
            val adtask = state?.loader
            // The banner is cleared and its removal reported only when the stored loader is an
            // AdController2. Any other loader, or none, leaves the state untouched.
            if (adtask is AdController2) {
                adtask.clearBanner()
                ThinkingTracker.trackBasicEvent(AdEventType.BANNER_REMOVED)
                AdManager2.callBack?.onBannerRemoved()
            }
        }
    }

    fun showRewardVideo() {
        // Follows the same two-pass selection as showInterstitial, but reads tab ids and reports
        // failure through the reward video callback and trackEvent.
        val orderSet = AdConfigFetcher.getTabIds()
        var isShow = false
        if (orderSet.isNullOrEmpty()) {
            val msg = StringDecoder.decode("", "")
            AppLogger.log(msg)
            AdManager2.callBack?.onRewardVideoShowFail(msg)
            ThinkingTracker.trackEvent(AdEventType.SHOW_FAIL, 0.0f, 999999, msg)
            AdManager2.dismissLoadingDialogOnMain()
        }else {
            // 先尝试已就绪的广告源
            for (index in orderSet) {
                val source = SourceKeys.idToSource(index)
                if (StringDecoder.decode("", "") == source) {
                    AppLogger.log("${StringDecoder.decode("", "")}${source}${StringDecoder.decode("", "")}")
                    continue
                }
                if (!AdRetryManager.isAdReady(source)) {
                    AppLogger.log("${StringDecoder.decode("", "")}${source}${StringDecoder.decode("", "")}")
                    continue
                }
                AppLogger.log("${StringDecoder.decode("", "")}${source}${StringDecoder.decode("", "")}")
                AdRetryManager.dispatchEvent(source, StringDecoder.decode("", ""))
                isShow = true
                break
            }
            if (!isShow) {
                var isShowed = false
                for (index in orderSet) {
                    val source = SourceKeys.idToSource(index)
                    val config = adConfigs[source]
                    if (platforms.containsKey(config?.business)) {
                        val controller = platforms[config?.business]
                        if (controller?.isInitialized() == true) {
                            AppLogger.log("${StringDecoder.decode("", "")}${source}${StringDecoder.decode("", "")}")
                            AdRetryManager.updateAd(
                                source,
                                StringDecoder.decode("", "")
                            )
                            isShowed = true
                            break
                        }
                    }
                }
                if (!isShowed) {
                    val msg = StringDecoder.decode("", "")
                    AppLogger.log(msg)
                    AdManager2.callBack?.onRewardVideoShowFail(msg)
                    ThinkingTracker.trackEvent(AdEventType.SHOW_FAIL, 0.0f, 999999, msg)
                    AdManager2.dismissLoadingDialogOnMain()
                }
            }
        }
        ensureAdAvailable()
    }

    fun ensureAdAvailable() {
        // A null list skips the check entirely. Otherwise each entry is trimmed and tested until
        // one passes. For example, with three entries where the second passes, only two are
        // tested, then the success message is logged.
        val foolList = AdManager2.foolList
        if (foolList != null) {
            var isCute = false
            for (s in foolList) {
                if (FoolTools.isCute(AdManager2.application, s.trim())) {
                    isCute = true
                    break
                }
            }
            // 列表中没有任何一项通过 FoolTools.isCute 校验时抛出异常
            if (!isCute) {
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }
            // Logged only after at least one entry passed.
            AppLogger.log(StringDecoder.decode("", ""))
        }
    }
}
