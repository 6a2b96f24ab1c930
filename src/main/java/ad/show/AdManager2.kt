/*
 * Wires an Android app to ad mediation, Adjust attribution, analytics tracking, billing, Firebase
 * messaging and sharing through one process-wide object. init reads the bundled config with
 * ensureConfig, registers network monitoring, loads tracking and billing on the main thread and
 * defers onDeferredInit; startAds later stores the activity and callback and starts the ad
 * platforms. Attribution arrives through configureAdjust and onAttributionChanged, which deliver
 * onAdjustCallBack at once or set pendingAdjustCallback so startAds can replay it once a callback
 * exists. Ad show requests are gated by adsStarted and an 800 ms debounce, and interstitials also
 * by stored click counters checked against cached frequency values.
 */
package ad.show

import adconfig.AdConfigFetcher
import app.ad.event.AdEventType
import app.ad.event.AppLogger
import app.ad.event.JsonHelper
import app.ad.event.PreferenceStore
import app.ad.event.ShareHelper
import app.ad.event.Scheduler
import app.ad.event.ThinkingTracker
import app.ad.event.AdvertisingIdStore
import app.ad.event.Vibrations
import app.network.NetworkMonitor
import app.review.ReviewHelper
import app.security.PurchaseHelper
import app.ui.dialog.LoadingDialog
import ad.mediation.IronSourceMediation
import ad.splash.AdTypeFactory
import fblogin.FacebookLogin
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ShareMethod
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.ironsource.mediationsdk.IronSource
import decoder.StringDecoder
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.SoftReference
import java.util.ArrayList
import org.json.JSONObject

object AdManager2 {
    /**
     * Set once in init and never reset; startAds, vibratePattern and share log and return while it
     * is false.
     */
    var isInitialized = false
        private set
    /**
     * Set only by startAds; banner, interstitial and reward-video requests fail or do nothing
     * while it is false.
     */
    private var adsStarted = false
    lateinit var application: Application
        private set
    /**
     * Becomes true in configureAdjust right after Adjust.onCreate, whether or not an attribution
     * is already available.
     */
    var adjustReady = false
        private set
    /**
     * Records that attribution arrived while callBack was still null, so startAds can replay
     * onAdjustCallBack(true) when the callback is registered.
     */
    private var pendingAdjustCallback = false
    /**
     * Holds at most one attribution timer: startTimeout cancels the previous one before replacing
     * it, and onAttributionChanged and cancelTimeout cancel it.
     */
    private var timeoutTimer: TimeoutTimer? = null
    var callBack: WCommercialSDKCallBack? = null
        private set
    /**
     * Set by onTimeout and cleared when a new timer starts; while true, onAttributionChanged skips
     * the callback and the splash resume but still uploads properties.
     */
    private var timeoutFired = false
    /**
     * Parsed lazily by ensureConfig and kept afterwards; init and startAds stop early while it is
     * null.
     */
    private var config: SDKConfig? = null
    /**
     * Time of the last accepted reward-video request, used for the 800 ms debounce in
     * showRewardVideo.
     */
    private var lastRewardTime: Long = 0
    var debugMode = false

    fun init(app: Application) {
        if (isInitialized) return
        ThinkingTracker.setStartTime(System.currentTimeMillis())

        // Set before the config is read, so even when config loading fails or throws, later init
        // calls return at the guard above.
        isInitialized = true
        application = app

        AdvertisingIdStore.fetchAdvertisingId(application)
        // ensureConfig can throw IllegalArgumentException when no list entry matches; nothing here
        // catches it, so it leaves init with isInitialized already true.
        ensureConfig()
        if (config == null) {
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }

        NetworkMonitor.register()

        // Tracking and billing start on the main thread, while onDeferredInit goes through
        // Scheduler.post instead of being called inline.
        Scheduler.runOnMain { loadSdks(app) }
        Scheduler.post(::onDeferredInit)
    }

    //adjust归因超时回调
    fun onTimeout() {
        // After this, onAttributionChanged no longer fires onAdjustCallBack or resumes the splash
        // flow until startTimeout arms a new timer.
        timeoutFired = true
    }

    //adjust归因回调数据上传
    fun syncAttributionProperties() {
        // The campaign goes to trackUserOnceValue and the creative to trackUserOnce;
        // configureAdjust, startAds and onAttributionChanged repeat this same upload inline.
        val channel = getAdjustCampaign()
        val creative = getAdjustCreative()
        ThinkingTracker.trackUserOnceValue(channel)
        ThinkingTracker.trackUserOnce(creative)
    }

    //读取assets中的SDK配置，并检查设备
    fun ensureConfig(): SDKConfig? {
        // Only a non-null parse result is cached; while config stays null, every call re-reads the
        // asset and rebuilds foolList.
        if (config == null) {
            val builder = StringBuilder()
            try {
                val stream = application.resources.assets.open(StringDecoder.decode("", ""))
                val reader = InputStreamReader(stream)
                val bufferedReader = BufferedReader(reader)
                while (true) {
                    // Lines are joined without separators, so line breaks in the asset are dropped
                    // before parsing.
                    val line = bufferedReader.readLine() ?: break
                    builder.append(line)
                }
                bufferedReader.close()
                reader.close()
                stream.close()
            } catch (e: IOException) {
                // A read failure is only printed; parsing still runs on whatever was read,
                // possibly an empty string.
                e.printStackTrace()
            }
            config = JsonHelper.fromJson(builder.toString(), SDKConfig::class.java)
            // A new list is built on each pass: eight built-in entries first, then entries from
            // the config.
            foolList = ArrayList()
            foolList?.add(StringDecoder.decode("", ""))
            foolList?.add(StringDecoder.decode("", ""))
            foolList?.add(StringDecoder.decode("", ""))
            foolList?.add(StringDecoder.decode("", ""))
            foolList?.add(StringDecoder.decode("", ""))
            foolList?.add(StringDecoder.decode("", ""))
            foolList?.add(StringDecoder.decode("", ""))
            foolList?.add(StringDecoder.decode("", ""))

            val fool = config?.fool
            // Config entries are trimmed and added only when non-empty and not already present, so
            // duplicates of built-ins or of each other appear once.
            if (!fool.isNullOrEmpty()) {
                for (item in fool) {
                    if (!TextUtils.isEmpty(item)) {
                        if (foolList?.contains(item.trim()) == false) {
                            foolList?.add(item.trim())
                        }
                    }
                }
            }

            val list = foolList
            if (list != null) {
                // any stops at the first entry for which FoolTools.isFool returns true; each entry
                // is trimmed again before the call.
                val matched = list.any { FoolTools.isFool(application, it.trim()) }
                //没有匹配项时抛出异常
                if (!matched) {
                    throw IllegalArgumentException(StringDecoder.decode("", ""))
                }
                AppLogger.log(StringDecoder.decode("", ""))
            }
        }
        return config
    }

    fun getAdjustCampaign(): String {
        // Never returns null: a missing attribution or an empty campaign both yield a decoded
        // fallback string.
        val attr = Adjust.getAttribution()
        if (attr == null) {
            AppLogger.log(StringDecoder.decode("", ""))
            return StringDecoder.decode("", "")
        } else {
            val campaign = attr.campaign
            if (TextUtils.isEmpty(campaign)) {
                return StringDecoder.decode("", "")
            }
            return campaign
        }
    }


    fun getAdjustCreative(): String {
        val adid = Adjust.getAttribution()
        if (adid == null) {
            AppLogger.log(StringDecoder.decode("", ""))
            return StringDecoder.decode("", "")
        } else {
            var creative = adid.creative
            if (TextUtils.isEmpty(creative)) {
                return StringDecoder.decode("", "")
            } else {
                // substringAfterLast keeps the text after the last delimiter, returns the whole
                // creative when the delimiter is absent, and gives an empty string when the
                // creative ends with it, which falls through to the fallback below.
                creative = creative.substringAfterLast(StringDecoder.decode("", ""))
                if (TextUtils.isEmpty(creative)) {
                    return StringDecoder.decode("", "")
                } else {
                    return creative
                }
            }
        }
    }

    fun dismissBanner() {
        AdManager.dismissBanner()
    }


    fun hideBanner() {
        AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))
        // The dismiss is only queued when ads were started, and it always runs on the main thread.
        if (adsStarted) {
            Scheduler.runOnMain(::dismissBanner)
        }
    }

    fun dismissLoadingDialogOnMain() {
        Scheduler.runOnMain(::dismissLoadingDialog)
    }

    fun dismissLoadingDialog() {
        // The dialog is only dismissed, not cleared, so showLoadingDialog reuses the same instance
        // later.
        loadingDialog?.dismiss()
    }


    fun configureAdjust() {
        // Does nothing when no config was parsed.
        val local = config
        if (local != null) {
            val adjConfig = local.ajConfig
            val adjustConfig = AdjustConfig(
                application, adjConfig.token.trim(),
                StringDecoder.decode("", "")
            )
            // The app secret is set only when exactly five key values are present; any other count
            // leaves it unset.
            if (adjConfig.key.size == 5) {
                adjustConfig.setAppSecret(
                    adjConfig.key[0].toLong(),
                    adjConfig.key[1].toLong(),
                    adjConfig.key[2].toLong(),
                    adjConfig.key[3].toLong(),
                    adjConfig.key[4].toLong()
                )
            }
            // Adjust logs at DEBUG only while debugMode is true, and are suppressed otherwise.
            adjustConfig.setLogLevel(if (debugMode) LogLevel.DEBUG else LogLevel.SUPRESS)

            // Later attribution changes are routed to onAttributionChanged, which also cancels the
            // timeout timer.
            adjustConfig.onAttributionChangedListener = OnAttributionChangedListener { attr ->
                onAttributionChanged(attr)
            }

            Adjust.onCreate(adjustConfig)

            // Attribution is read right after onCreate; when one already exists it is delivered
            // now or marked pending, otherwise the timeout is armed on the main thread.
            val attr = Adjust.getAttribution()
            AppLogger.log(StringDecoder.decode("", "") + attr)
            adjustReady = true

            if (attr != null) {
                val cb = callBack
                if (cb != null) {
                    // The pending flag is cleared only in this path, where the callback is
                    // delivered directly.
                    pendingAdjustCallback = false
                    cb.onAdjustCallBack(true)

                    val channel = getAdjustCampaign()
                    val creative = getAdjustCreative()
                    ThinkingTracker.trackUserOnceValue(channel)
                    ThinkingTracker.trackUserOnce(creative)
                } else {
                    pendingAdjustCallback = true
                }
            }else{
                scheduleTimeout()
            }

            ThinkingTracker.login()
            // Each call registers another listener, so calling this twice would forward every
            // resume and pause to Adjust twice.
            application.registerActivityLifecycleCallbacks(AdjustLifecycleListener())
        }
    }


    fun onDeferredInit() {
        // putInt takes the value first and the key second; both counters are reset to 0, and the
        // secondary key is the per-launch show count that showInterstitial compares against its
        // limit.
        PreferenceStore.getInstance().putInt(0, StringDecoder.decode("", ""))
        PreferenceStore.getInstance().putInt(0, PreferenceStore.secondaryKey)
        AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))

        AdConfigFetcher.fetchConfig()
    }

    /**
     * Read-only view of debugMode.
     */
    val isDebugMode: Boolean
        get() = debugMode

    fun showLoadingDialog() {
        try {
            // The dialog is built once from the activity held in activityRef and reused
            // afterwards; if that reference was cleared, nothing is shown.
            val act = activityRef.get()
            if (act != null) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(act)
                }

                if (loadingDialog != null && !loadingDialog!!.isShowing) {
                    loadingDialog!!.show()
                }
            }
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is only printed.
            e.printStackTrace()
        }
    }

    //插页
    fun showInterstitial() {
        // A request within 800 ms of the last accepted one logs and returns without tracking;
        // rejected calls do not move the timestamp.
        if (System.currentTimeMillis() - lastInterstitialTime < 800) {
            AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))
            return
        }
        lastInterstitialTime = System.currentTimeMillis()

        AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))
        ThinkingTracker.trackEventWithValue(
            AdEventType.SHOW_START,
            0.0f,
            0,
            StringDecoder.decode("", ""),
            2
        )
        val pref = PreferenceStore.getInstance()
        // The click counter is incremented and stored before any gating, so every non-debounced
        // request counts, including ones that fail below.
        val totalClicks = pref.prefs.getInt(StringDecoder.decode("", ""), 0) + 1
        pref.putInt(totalClicks, StringDecoder.decode("", ""))
        if (adsStarted) {
            // When the fetched values are missing, they are parsed from the asset text before
            // gating.
            if (AdConfigFetcher.cacheIds == null) {
                val asset = AdConfigFetcher.readAssetText()
                AdConfigFetcher.parseCacheIds(asset)
            }
            val values = AdConfigFetcher.cacheIds
            // Fewer than four values fails the request, since indexes 0 to 3 are read below.
            if (values == null || values.size < 4) {
                val msg = StringDecoder.decode("", "")
                callBack?.onInterstitialShowFail(msg)
                ThinkingTracker.trackEventWithValue(
                    AdEventType.SHOW_FAIL,
                    0.0f,
                    999999,
                    msg,
                    2
                )
                AppLogger.logWithTag(AppLogger.TAG, msg)
                return
            }

            // The four values act as on/off switch, starting offset, interval and show limit; a
            // zero offset, interval or limit disables that check.
            val mainSwitch = values[0]
            val offset = values[1]
            val interval = values[2]
            val limit = values[3]
            if (mainSwitch == 0) {
                val msg = StringDecoder.decode("", "")
                callBack?.onInterstitialShowFail(msg)
                ThinkingTracker.trackEventWithValue(
                    AdEventType.SHOW_FAIL,
                    0.0f,
                    999999,
                    StringDecoder.decode("", ""),
                    2
                )
                AppLogger.logWithTag(AppLogger.TAG, msg)
                return
            }
            // With offset 3, clicks 1 and 2 fail here and click 3 goes on to the interval check.
            if (offset != 0 && totalClicks < offset) {
                val msg = StringDecoder.decode("", "") + totalClicks + StringDecoder.decode("", "") + offset
                callBack?.onInterstitialShowFail(msg)
                ThinkingTracker.trackEventWithValue(
                    AdEventType.SHOW_FAIL,
                    0.0f,
                    999999,
                    StringDecoder.decode("", ""),
                    2
                )
                AppLogger.logWithTag(AppLogger.TAG, msg)
                return
            }
            if (interval != 0) {
                // Shows happen when (clicks - offset) is a multiple of interval: with offset 3 and
                // interval 2, clicks 3 and 5 pass and click 4 fails with skipIndex 1; with offset
                // 0 and interval 3, clicks 3, 6 and 9 pass.
                val totalClicksIndex = totalClicks - offset
                val skipIndex = totalClicksIndex % interval
                if (skipIndex != 0) {
                    val msg = StringDecoder.decode("", "") + skipIndex + StringDecoder.decode("", "") + interval
                    callBack?.onInterstitialShowFail(msg)
                    ThinkingTracker.trackEventWithValue(
                        AdEventType.SHOW_FAIL,
                        0.0f,
                        999999,
                        StringDecoder.decode("", ""),
                        2
                    )
                    AppLogger.logWithTag(AppLogger.TAG, msg)
                    return
                }
            }

            if (limit != 0) {
                // The show count is only read here; onDeferredInit resets it to 0.
                val sessionShows = PreferenceStore.getInstance()
                    .prefs.getInt(PreferenceStore.secondaryKey, 0)
                if (sessionShows >= limit) {
                    val msg = StringDecoder.decode("", "")
                    callBack?.onInterstitialShowFail(msg)
                    ThinkingTracker.trackEventWithValue(
                        AdEventType.SHOW_FAIL,
                        0.0f,
                        999999,
                        StringDecoder.decode("", ""),
                        2
                    )
                    AppLogger.logWithTag(AppLogger.TAG, msg)
                    return
                }
            }

            // Both steps go to the main thread in this order, so the loading dialog is queued
            // before the platform show.
            showLoadingDialogOnMain()
            Scheduler.runOnMain(::showPlatformInterstitial)
        } else {
            val msg = StringDecoder.decode("", "")
            callBack?.onInterstitialShowFail(msg)
            ThinkingTracker.trackEventWithValue(AdEventType.SHOW_FAIL, 0.0f, 999999, msg, 2)
            AppLogger.logWithTag(AppLogger.TAG, msg)
        }
    }


    fun isSplashAdDisabled(): Boolean {
        val pref = PreferenceStore.getInstance()
        // Defaults to false when the key has never been stored.
        return pref.prefs.getBoolean(StringDecoder.decode("", ""), false)
    }

    fun showPlatformInterstitial() {
        AdManager.showInterstitial()
    }

    fun showLoadingDialogOnMain() {
        Scheduler.runOnMain(::showLoadingDialog)
    }

    //激励
    fun showRewardVideo() {
        // Uses its own timestamp, so reward-video and interstitial debounces do not block each
        // other.
        if (System.currentTimeMillis() - lastRewardTime < 800) {
            AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))
            return
        }
        lastRewardTime = System.currentTimeMillis()

        AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))
        ThinkingTracker.trackEventWithParams(
            AdEventType.SHOW_START,
            0.0f,
            0,
            StringDecoder.decode("", ""),
            1
        )
        // Unlike interstitials, reward videos have no click-count or frequency gating once ads are
        // started.
        if (adsStarted) {
            showLoadingDialogOnMain()
            Scheduler.runOnMain(::showPlatformRewardVideo)
        } else {
            val msg = StringDecoder.decode("", "")
            callBack?.onRewardVideoShowFail(msg)
            ThinkingTracker.trackEventWithParams(
                AdEventType.SHOW_FAIL,
                0.0f,
                999999,
                msg,
                1
            )
            AppLogger.logWithTag(AppLogger.TAG, msg)
        }
    }

    fun showMediationDebugger() {
        val sdk = AppLovinSdk.getInstance(application)
        sdk.showMediationDebugger()
    }


    fun showPlatformRewardVideo() {
        AdManager.showRewardVideo()
    }

    fun startTimeout() {
        // Cancelling first keeps a single live timer; timeoutFired is cleared only after the new
        // timer is started.
        timeoutTimer?.cancel()

        timeoutTimer = TimeoutTimer()
        timeoutTimer!!.start()
        timeoutFired = false
    }

    fun scheduleTimeout() {
        // Timer creation always happens on the main thread, whichever thread asks for it.
        Scheduler.runOnMain(::startTimeout)
    }

    fun loadSdks(app: Application) {
        // Tracking starts only with a parsed config, while SplashManager and PurchaseHelper run
        // regardless, and gpConfig may be null.
        val local = config
        if (local != null) {
            ThinkingTracker.init(application, local.thConfig)
            ThinkingTracker.enableAutoTrack()
        }
        SplashManager.registerLifecycle()
        PurchaseHelper.initialize(app, config?.gpConfig)
    }

    fun initAdPlatforms(activity: Activity) {
        // Throws if config is null; startAds only schedules this after confirming a config exists.
        val platformConfig = config!!
        AdManager.init(activity, platformConfig, AdTypeFactory())
    }

    fun requestReview(activity: Activity) {
        ReviewHelper.requestReview(activity)
    }

    fun resumeIronSource(activity: Activity) {
        IronSource.onResume(activity)
    }

    fun showBanner(location: Int) {
        // Location and showing flag are recorded on AdManager first, so they stay set even when
        // the show fails below.
        AdManager.bannerLocation = location
        AdManager.bannerShowing = true

        // A ready banner is updated in place; otherwise one is created only when IronSource
        // mediation is initialized, and otherwise the request fails.
        if (AdRetryManager.isAdReady(StringDecoder.decode("", ""))) {
            AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))
            AdRetryManager.updateAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else {
            if (IronSourceMediation.isInitialized()) {
                AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))
                AdRetryManager.createAd(true, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            } else {
                val msg = StringDecoder.decode("", "")
                AppLogger.logWithTag(AppLogger.TAG, msg)
                callBack?.onBannerShowFail(msg)
                ThinkingTracker.trackBasicEvent(AdEventType.SHOW_FAIL)
            }
        }
        //事件上报
        ThinkingTracker.trackBasicEvent(AdEventType.SHOW_START)
    }


    fun subscribe(activity: Activity, productId: String) {
        PurchaseHelper.subscribe(activity, productId)
    }

    fun isSubscribed(productId: String): Boolean {
        return PurchaseHelper.isSubscribed(productId)
    }

    fun pauseIronSource(activity: Activity) {
        IronSource.onPause(activity)
    }


    //加载开屏广告
    fun startAds(activity: Activity, callBack: WCommercialSDKCallBack) {
        // Requires init to have run, and the early return below makes the method one-shot for the
        // whole process.
        if (!isInitialized) {
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }
        if (adsStarted) {
            return
        }
        adsStarted = true
        // A soft reference, so the activity may be reclaimed; showLoadingDialog and share check
        // for null before using it.
        activityRef = SoftReference(activity)
        this@AdManager2.callBack = callBack

        // Replays attribution that arrived before any callback existed, with the same property
        // upload as configureAdjust.
        if (pendingAdjustCallback) {
            callBack.onAdjustCallBack(true)
            //adjust归因回调数据上传
            val channel = getAdjustCampaign()
            val creative = getAdjustCreative()

            ThinkingTracker.trackUserOnceValue(channel)
            ThinkingTracker.trackUserOnce(creative)
        }

        if (config == null) {
            // A second attempt at loading the config, which may throw just as in init.
            ensureConfig()
        }

        if (config == null) {
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }

        // Ad platforms start on the main thread only after the config check passes.
        Scheduler.runOnMain { initAdPlatforms(activity) }
    }

    fun cancelTimeout() {
        // Cancels the timer without changing timeoutFired.
        timeoutTimer?.cancel()
    }


    /**
     * Time of the last accepted interstitial request, for the 800 ms debounce.
     */
    private var lastInterstitialTime: Long = 0
    private var loadingDialog: LoadingDialog? = null
    /**
     * Starts as an empty reference until startAds stores an activity.
     */
    var activityRef: SoftReference<Activity> = SoftReference<Activity>(null)
        private set
    /**
     * Null until ensureConfig first runs; it then holds the built-in entries plus the config
     * entries.
     */
    var foolList: ArrayList<String>? = null
        private set


    /**
     * Forwards resume and pause of every activity to Adjust; the other lifecycle callbacks are
     * left empty.
     */
    class AdjustLifecycleListener : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }
    }

    fun onAttributionChanged(attribution: AdjustAttribution?) {
        // The timer is cancelled first so a pending timeout cannot mark this attribution as late.
        timeoutTimer?.cancel()
        // Only before a timeout: delivers the callback or marks it pending, and restarts the
        // splash flow if SplashManager was waiting for attribution.
        if (!timeoutFired) {
            if (callBack == null) pendingAdjustCallback = true
            callBack?.onAdjustCallBack(true)

            if (SplashManager.isWaitingForAttribution()) {
                SplashManager.clearAttributionPending()
                SplashManager.startSplashFlow()
            }
        }
        //adjust归因回调数据上传
        val channel = getAdjustCampaign()
        val creative = getAdjustCreative()
        ThinkingTracker.trackUserOnceValue(channel)
        ThinkingTracker.trackUserOnce(creative)
        AppLogger.log(StringDecoder.decode("", "") + attribution)
        val userProperty = JSONObject()
        // With a null attribution or adid, org.json's put removes the key, so the uploaded object
        // may be empty.
        userProperty.put(StringDecoder.decode("", ""), attribution?.adid)
        StatisticsUtils.trackUserProperty(userProperty)
    }


    fun showBannerLater(location: Int) {
        AppLogger.logWithTag(AppLogger.TAG, StringDecoder.decode("", ""))
        // Queued to the main thread only once ads are started; otherwise only the log line is
        // written.
        if (adsStarted) {
            Scheduler.runOnMain { showBanner(location) }
        }
    }

    fun purchase(activity: Activity, productId: String) {
        // The loading dialog is queued before the purchase starts; dismissLoadingDialogOnMain is
        // what closes it.
        showLoadingDialogOnMain()
        PurchaseHelper.purchase(activity, productId)
    }

    fun isNonConsumablePurchased(productId: String): Boolean {
        return PurchaseHelper.hasEntitlement(productId)
    }


    //震动
    fun vibratePattern(pattern: LongArray, repeat: Int) {
        // Vibrating needs the application stored by init.
        if (!isInitialized) {
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }
        Vibrations.vibratePattern(application, pattern, repeat)
    }


    var pendingIntent: Intent? = null
        private set
    fun initFirebaseMessage(activity: Activity, intent: Intent) {
        // The intent is kept, and the permission request waits 1800 ms; it is skipped if the
        // activity is destroyed by then.
        pendingIntent = intent
        val handler = Scheduler.handler
        handler.postDelayed({ requestNotificationPermission(activity) }, 1800)
    }


    fun requestNotificationPermission(activity: Activity) {
        if (activity.isDestroyed) return

        // The token is fetched with requiresToken false, so the result is not delivered to the
        // callback and failures are only logged.
        fetchFcmToken(false)

        // Runtime notification permission is requested only on API 33 and above, with request code
        // 999, which onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, StringDecoder.decode("", ""))
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf<String>(StringDecoder.decode("", "")),
                    999
                )
            }
        }
    }


    fun fetchFcmToken(requiresToken: Boolean) {
        // The outcome is handled asynchronously in onFcmTokenComplete.
        Firebase.messaging.getToken()
            .addOnCompleteListener { task ->
                onFcmTokenComplete(
                    requiresToken,
                    task
                )
            }
    }

    fun onFcmTokenComplete(requiresToken: Boolean, task: Task<*>) {
        // A failure reaches the callback only when a token was required and a callback is set,
        // passing the exception message or null.
        if (!task.isSuccessful) {
            AppLogger.log(StringDecoder.decode("", "") + task.exception)
            if (requiresToken) {
                val cb = callBack
                if (cb != null) {
                    val ex = task.exception
                    cb.onFCMTokenCallBack(false, null, if (ex == null) null else ex.message)
                }
            }
        } else {
            // Success passes the token on only when requiresToken is true.
            val token = task.result as String?
            if (requiresToken) {
                callBack?.onFCMTokenCallBack(true, token, null)
            }
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only code 999 is handled; an empty grantResults array, as when the request is cancelled,
        // is logged as not granted.
        if (999 == requestCode) {
            if (!grantResults.isEmpty() && grantResults[0] == 0) {
                AppLogger.log(StringDecoder.decode("", ""))
            } else {
                AppLogger.log(StringDecoder.decode("", ""))
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //facebook
        FacebookLogin.callbackManager?.onActivityResult(requestCode, resultCode, data)

        //分享
        ShareHelper.onActivityResult(requestCode, resultCode, data)
    }

    fun share(
        shareContent: String, shareTitle: String, shareMethod: ShareMethod
    ) {
        if (!isInitialized) {
            AppLogger.log(StringDecoder.decode("", ""))
            return
        }
        // Sharing needs a live activity; if the soft reference was cleared, the call does nothing
        // and logs nothing.
        val act = activityRef.get()
        if (act != null) {
            ShareHelper.share(act, shareContent, shareTitle, shareMethod)
        }
    }
}
