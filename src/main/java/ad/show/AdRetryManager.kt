/*
 * Keeps at most one live SplashAd per ad type and creates missing ones, both on a repeating timer
 * and on demand. On first access it starts a 45-second loop on Scheduler.handler that calls
 * checkPendingAds, which creates an ad for each configured type that has no stored instance and
 * whose platform reports initialized. Callers use isAdReady, dispatchEvent and updateAd to query
 * readiness or pass a source to the stored ad, with one type routed to SplashManager instead.
 * reportEvent sends analytics to a ThinkingTracker method chosen by ad type, turning the source
 * into an id through SourceKeys.
 */
package ad.show

import ad.splash.SplashAd
import app.ad.event.AdEventType
import app.ad.event.AppLogger
import app.ad.event.Scheduler
import app.ad.event.ThinkingTracker
import com.example.ad_lib.ad.SplashManager
import decoder.StringDecoder

object AdRetryManager {
    /**
     * createAd is the only writer and replaces any earlier entry for the same type. Nothing in
     * this object removes entries, so once a type is stored, the periodic check never creates it
     * again.
     */
    val activeAds = mutableMapOf<String, SplashAd>()

    /**
     * A Kotlin object runs its init block on first access, so the timer loop starts only once
     * something touches AdRetryManager.
     */
    init {
        scheduleCheck()
    }

    // Runs the pending-ad check every 45 seconds.
    private fun scheduleCheck() {
        Scheduler.handler.postDelayed(this::runCheck, 45000L)
    }

    /**
     * Rescheduling comes last, so the loop continues only if checkPendingAds returns normally.
     * Each check starts 45 seconds after the previous one finished.
     */
    private fun runCheck() {
        AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
        checkPendingAds()
        scheduleCheck()
    }

    /**
     * Each block applies the same gate: a config exists for the key, no ad is stored for it, the
     * config's business names a registered platform, and that platform is initialized. Only then
     * is createAd called with requested set to false.
     */
    fun checkPendingAds() {
        val configs = AdManager.adConfigs

        if (configs.containsKey(StringDecoder.decode("", ""))) {
            if (!activeAds.containsKey(StringDecoder.decode("", ""))) {
                val config = configs[StringDecoder.decode("", "")]
                if (AdManager.platforms.containsKey(config?.business)) {
                    val ad = AdManager.platforms[config?.business]
                    if (ad != null && ad.isInitialized()) {
                        createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                }
            }
        }

        if (configs.containsKey(StringDecoder.decode("", ""))) {
            if (!activeAds.containsKey(StringDecoder.decode("", ""))) {
                val config = configs[StringDecoder.decode("", "")]
                if (AdManager.platforms.containsKey(config?.business)) {
                    val ad = AdManager.platforms[config?.business]
                    if (ad != null && ad.isInitialized()) {
                        createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                }
            }
        }

        if (configs.containsKey(StringDecoder.decode("", ""))) {
            if (!activeAds.containsKey(StringDecoder.decode("", ""))) {
                val config = configs[StringDecoder.decode("", "")]
                if (AdManager.platforms.containsKey(config?.business)) {
                    val ad = AdManager.platforms[config?.business]
                    if (ad != null && ad.isInitialized()) {
                        createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                }
            }
        }

        if (configs.containsKey(StringDecoder.decode("", ""))) {
            if (!activeAds.containsKey(StringDecoder.decode("", ""))) {
                val config = configs[StringDecoder.decode("", "")]
                if (AdManager.platforms.containsKey(config?.business)) {
                    val ad = AdManager.platforms[config?.business]
                    if (ad != null && ad.isInitialized()) {
                        createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                }
            }
        }

        if (configs.containsKey(StringDecoder.decode("", ""))) {
            if (!activeAds.containsKey(StringDecoder.decode("", ""))) {
                val config = configs[StringDecoder.decode("", "")]
                if (AdManager.platforms.containsKey(config?.business)) {
                    val ad = AdManager.platforms[config?.business]
                    // This safe-call comparison to true has the same effect as the null check plus
                    // isInitialized() in the earlier blocks.
                    if (ad?.isInitialized() == true) {
                        createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                }
            }
        }
    }

    /**
     * Looks up the type's current config, builds a SplashAd with it and the source, and starts
     * loading with an AdSourceRef for the type and the requested flag. A missing config only logs,
     * which leaves activeAds unchanged so a later call can try again.
     */
    fun createAd(requested: Boolean, adType: String, source: String) {
        val placementRef = AdSourceRef(adType)
        val config = AdManager.adConfigs[adType]

        if (config != null) {
            val newAd = SplashAd(adType, source, config)
            newAd.load(placementRef, requested)
            // The ad is stored right after load is called, whatever its outcome, so the periodic
            // check skips this type from then on.
            activeAds[adType] = newAd
        } else {
            AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
        }
    }

    /**
     * One type is answered by SplashManager's flag. Any other type reports the stored ad's
     * isReady, and false when no ad is stored or the stored value is null.
     */
    fun isAdReady(adType: String): Boolean {
        if (StringDecoder.decode("", "") == adType) {
            return SplashManager.isSplashReady
        }

        return if (activeAds.containsKey(adType)) {
            activeAds[adType]?.isReady() ?: false
        } else {
            false
        }
    }

    /**
     * Unlike updateAd, this never creates an ad, so a type with no stored instance is silently
     * ignored.
     */
    fun dispatchEvent(adType: String, source: String) {
        if (StringDecoder.decode("", "") == adType) {
            SplashManager.retryForSource(source)
        } else {
            activeAds[adType]?.setPlacement(source)
        }
    }

    /**
     * This is the on-demand path. An absent type gets a new ad with requested set to true, using
     * this source.
     */
    fun updateAd(adType: String, source: String) {
        if (StringDecoder.decode("", "") == adType) {
            SplashManager.retryForSource(source)
        } else if (activeAds.containsKey(adType)) {
            activeAds[adType]?.setPlacement(source)
        } else {
            createAd(true, adType, source)
        }
    }

    @JvmStatic @JvmOverloads fun reportEvent(adType: String?, source: String, event: AdEventType, value: Float? = 0f, flags: Int? = 0, params: String? = StringDecoder.decode("", "")) {
        when (adType) {
            StringDecoder.decode("", "") -> {
                ThinkingTracker.trackEventDetailed(event, value, flags, params, SourceKeys.sourceToId(source))
            }
            StringDecoder.decode("", "") -> {
                ThinkingTracker.trackEventWithValue(event, value, flags, params, SourceKeys.sourceToId(source))
            }
            StringDecoder.decode("", "") -> {
                ThinkingTracker.track(event, value, flags, params, SourceKeys.sourceToId(source))
            }
            StringDecoder.decode("", "") -> {
                ThinkingTracker.trackEventWithParams(event, value, flags, params, SourceKeys.sourceToId(source))
            }
            StringDecoder.decode("", "") -> {
                ThinkingTracker.trackBasicEvent(event)
            }
        }
    }
}
