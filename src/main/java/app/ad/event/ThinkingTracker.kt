/*
 * Wraps the ThinkingData analytics SDK in one object whose enabled flag gates the reporting
 * methods. init turns the flag on only when the config has both app_id and server_url. It then
 * starts the SDK, stores the instance in sdk, and sends a first duration event. After that it sets
 * logging, calibrates time, logs in with the stored advertising ID and registers per-event
 * time-zone properties. Each reporting method builds a JSONObject of properties and passes it to
 * getSdk(), which runs init lazily from AdManager2's loaded config while sdk is still null.
 * startTimeMillis, set through setStartTime, is the base that trackDuration subtracts from the
 * current time.
 */
package app.ad.event

import ad.show.AdManager2
import adconfig.AdConfigFetcher
import android.app.Application
import android.text.TextUtils
import app.security.PurchaseHelper
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.example.ad_lib.sdk.bean.ThinkingConfig
import decoder.StringDecoder
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.TimeZone

object ThinkingTracker {
    /**
     * Written only by init. Tracking methods test this before they call getSdk, so while it is
     * false they return at once and do not reach the lazy init there.
     */
    @JvmField
    var enabled = false
    /**
     * Read back from TDAnalytics.sInstances under the config's name. It must be assigned before
     * init calls trackDuration, because getSdk calls init again whenever this is null.
     */
    @JvmField
    var sdk: ThinkingAnalyticsSDK? = null
    /**
     * Base for the elapsed value in trackDuration. It stays 0 until setStartTime is called; in
     * that case the reported elapsed value equals the whole current epoch time in milliseconds.
     */
    @JvmField
    var startTimeMillis: Long = 0

    /**
     * A null config, or an empty app_id or server_url, leaves tracking off and returns early.
     * AdManager2.configureAdjust is called on both the early-return path and the normal path. The
     * emptiness checks use the untrimmed values; trimming happens only when the TDConfig is built.
     */
    fun init(app: Application, cfg: ThinkingConfig?) {
        if (cfg == null || TextUtils.isEmpty(cfg.app_id) || TextUtils.isEmpty(cfg.server_url)) {
            enabled = false
            AppLogger.log(StringDecoder.decode("", ""))
            AdManager2.configureAdjust()
            return
        }
        // Set before the SDK starts, so the trackDuration, updateLogging and login calls below
        // pass their own enabled checks.
        enabled = true
        val config = TDConfig.getInstance(
            app,
            cfg.app_id.trim(),
            cfg.server_url.trim())
        config.setDefaultTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")))
        // NORMAL mode sends events to the server in the usual way, without the SDK's debug modes.
        config.setMode(TDConfig.ModeEnum.NORMAL)
        TDAnalytics.init(config)
        // The SDK keeps its instances in a map keyed by config name. Reading the instance back
        // here gives the object that every track and user_setOnce call in this file goes through.
        sdk = TDAnalytics.sInstances[config.getName()]
        AppLogger.log(StringDecoder.decode("", ""))
        // Runs only after sdk has been assigned, so getSdk returns it directly instead of entering
        // init a second time.
        trackDuration(StringDecoder.decode("", ""))
        updateLogging()

        // 校准时间
        TDAnalytics.calibrateTime(System.currentTimeMillis())

        // No account is set when no advertising ID has been stored.
        login()

        // 开启第三方数据共享
        TDAnalytics.enableThirdPartySharing(4)
        // Same call as on the early-return path above, made here once the analytics SDK has
        // started.
        AdManager2.configureAdjust()
        // The SDK evaluates this lambda for each event, so the time-zone property follows changes
        // to the device zone made after init.
        TDAnalytics.setDynamicSuperProperties { getTimeZoneProperties() }
    }

    /**
     * 开启自动采集
     */
    fun enableAutoTrack() {
        // Returns before touching the SDK when init left tracking off, so calling this before a
        // successful init does nothing.
        if (!enabled) return
        TDAnalytics.enableAutoTrack(63)
    }

    /**
     * Builds a new object on every call. The value is the default zone's short name in its
     * standard-time form (daylight false), so the name does not switch during daylight-saving
     * periods. A JSONException leaves the object empty instead of failing the event.
     */
    fun getTimeZoneProperties(): JSONObject {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return properties
    }

    fun login() {
        if (!enabled) return
        // The ID comes from AdvertisingIdStore. A null or empty value skips the login, and the SDK
        // keeps whatever identity it already uses.
        val adId: String? = AdvertisingIdStore.loadAdvertisingId()
        if (!TextUtils.isEmpty(adId)) {
            TDAnalytics.login(adId)
        }
    }

    /**
     * When sdk is null, this runs init with AdManager2.ensureConfig()'s thConfig; if either of
     * those is null, nothing is initialized. It returns null whenever enabled is false, even if an
     * instance was kept from an earlier init.
     */
    fun getSdk(): ThinkingAnalyticsSDK? {
        // 尚未初始化时，用已加载的配置初始化
        if (sdk == null) {
            AdManager2.ensureConfig()?.thConfig?.let {
                init(AdManager2.application, it)
            }
        }
        // Checked after the lazy init, so a successful init on the line above is already reflected
        // here.
        if (!enabled) {
            return null
        }
        return sdk
    }

    /**
     * 上报持续时间事件
     */
    fun trackDuration(paramString: String) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), paramString)
            // Elapsed milliseconds since setStartTime. For example, a start of 1,000 and a current
            // time of 4,500 give 3,500.
            properties.put(StringDecoder.decode("", ""), System.currentTimeMillis() - startTimeMillis)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The send sits outside the try. If a put fails, the event is still sent with whatever
        // properties were added before the failure.
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * 上报一个字符串类型的事件
     */
    fun trackStringEvent(paramString: String) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), paramString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * Delegates with type fixed at 1. trackEventWithParams attaches that value only for ordinals
     * 5, 7, 8 and 9.
     */
    fun trackEvent(eventType: AdEventType, param3: Float?, param6: Int?, param7: String?) {
        trackEventWithParams(eventType, param3, param6, param7, 1)
    }

    /**
     * The event is chosen by eventType.ordinal, so reordering AdEventType changes which event each
     * constant reports. Ordinals outside 0 to 9 send nothing. Ordinals 1 and 6 use code and msg, 2
     * and 3 use param3, and 5 uses sourceId (default 4); the others send an empty object.
     */
    fun track(
        eventType: AdEventType,
        param3: Float? = 0.0f,
        code: Int? = 0,
        msg: String? = StringDecoder.decode("", ""),
        sourceId: Int? = 4
    ) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                1 -> {
                    // JSONObject.put with a null value removes the key instead of storing null, so
                    // a null code or msg is simply left out of the event.
                    properties.put(StringDecoder.decode("", ""), code)
                    properties.put(StringDecoder.decode("", ""), msg)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                2 -> {
                    // A NaN or infinite Float makes put throw JSONException. Because the send is
                    // inside the try here, that event is then not sent at all.
                    properties.put(StringDecoder.decode("", ""), param3)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                3 -> {
                    properties.put(StringDecoder.decode("", ""), param3)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                4 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                5 -> {
                    properties.put(StringDecoder.decode("", ""), sourceId)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                6 -> {
                    properties.put(StringDecoder.decode("", ""), code)
                    properties.put(StringDecoder.decode("", ""), msg)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                7 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                8 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                9 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates with typeCode fixed at 2.
     */
    fun trackEventWithCode(eventType: AdEventType, f: Float?, code: Int?, text: String?) {
        trackEventWithValue(eventType, f, code, text, 2)
    }

    /**
     * Uses the same ordinal dispatch as track, but attaches typeCode for ordinals 5, 7, 8 and 9
     * instead of only 5. code and text go with 1 and 6, and float goes with 2 and 3.
     */
    fun trackEventWithValue(
        eventType: AdEventType,
        float: Float?,
        code: Int?,
        text: String?,
        typeCode: Int?
    ) {
        if (!enabled) return
        var properties = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                1 -> {
                    properties.put(StringDecoder.decode("", ""), code)
                    properties.put(StringDecoder.decode("", ""), text)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                2 -> {
                    properties.put(StringDecoder.decode("", ""), float)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                3 -> {
                    properties.put(StringDecoder.decode("", ""), float)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                4 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                5 -> {
                    properties.put(StringDecoder.decode("", ""), typeCode)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                6 -> {
                    properties.put(StringDecoder.decode("", ""), code)
                    properties.put(StringDecoder.decode("", ""), text)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                7 -> {
                    properties.put(StringDecoder.decode("", ""), typeCode)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                8 -> {
                    properties.put(StringDecoder.decode("", ""), typeCode)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                9 -> {
                    properties.put(StringDecoder.decode("", ""), typeCode)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Matches trackEventWithValue branch for branch. param6 and param7 fill the code and text
     * slots, param3 fills the float slot, and type is attached for 5, 7, 8 and 9.
     */
    fun trackEventWithParams(
        param1: AdEventType,
        param3: Float?,
        param6: Int?,
        param7: String?,
        type: Int?
    ) {
        if (!enabled) return
        var properties = JSONObject()
        try {
            when (param1.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                1 -> {
                    properties.put(StringDecoder.decode("", ""), param6)
                    properties.put(StringDecoder.decode("", ""), param7)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                2 -> {
                    properties.put(StringDecoder.decode("", ""), param3)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                3 -> {
                    properties.put(StringDecoder.decode("", ""), param3)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                4 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                5 -> {
                    properties.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                6 -> {
                    properties.put(StringDecoder.decode("", ""), param6)
                    properties.put(StringDecoder.decode("", ""), param7)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                7 -> {
                    properties.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                8 -> {
                    properties.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                9 -> {
                    properties.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same layout as track: type is attached only for ordinal 5, and ordinals 7 to 9 send empty
     * properties.
     */
    fun trackEventDetailed(
        event: AdEventType,
        floatParam: Float?,
        intParam: Int?,
        stringParam: String?,
        type: Int?,
    ) {
        if (!enabled) return

        val properties = JSONObject()
        try {
            when (event.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                1 -> {
                    properties.put(StringDecoder.decode("", ""), intParam)
                    properties.put(StringDecoder.decode("", ""), stringParam)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                2 -> {
                    properties.put(StringDecoder.decode("", ""), floatParam)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                3 -> {
                    properties.put(StringDecoder.decode("", ""), floatParam)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                4 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                5 -> {
                    properties.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                6 -> {
                    properties.put(StringDecoder.decode("", ""), intParam)
                    properties.put(StringDecoder.decode("", ""), stringParam)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                7 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                8 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                9 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 只上报部分事件类型，不带属性
     */
    fun trackBasicEvent(eventType: AdEventType) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            // Only ordinals 0, 5 and 9 send an event; any other value falls through without
            // reporting.
            when (eventType.ordinal) {
                0 -> getSdk()?.track(StringDecoder.decode("", ""), properties)
                5 -> getSdk()?.track(StringDecoder.decode("", ""), properties)
                9 -> getSdk()?.track(StringDecoder.decode("", ""), properties)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 上报 (int, string) 类型事件
     */
    fun trackIntStringEvent(paramInt: Int, paramString: String) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), paramInt)
            properties.put(StringDecoder.decode("", ""), paramString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sent outside the try, so a failed put still reports the properties set before it.
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * 启用或禁用日志
     */
    fun updateLogging() {
        // Called from init after the SDK starts. While tracking is off, it returns before
        // TDAnalytics is touched.
        if (!enabled) return
        // Logging is on when AdManager2 reports debug mode or the fetched poll interval equals 1.
        // Otherwise enableLog(false) turns SDK logging off; it is not left unchanged.
        val debugEnabled = AdManager2.isDebugMode || AdConfigFetcher.getPollInterval() == 1
        TDAnalytics.enableLog(debugEnabled)
    }

    /**
     * 记录开始时间
     */
    fun setStartTime(value: Long) {
        // Has no enabled check, so the start time can be recorded before init and then used by the
        // duration event that init sends.
        startTimeMillis = value
    }

    /**
     * 标记一次 (string)
     */
    fun trackUserOnceValue(value: String) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // user_setOnce keeps the first value a user property receives. A later call with a
        // different value does not overwrite it.
        getSdk()?.user_setOnce(properties)
    }

    /**
     * 标记一次 (string)
     */
    fun trackUserOnce(value: String) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.user_setOnce(properties)
    }

    /**
     * 上报 (int) 类型事件
     */
    fun trackIntValue(valueToTrack: Int) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), valueToTrack)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // One integer property under a decoded key, sent as a decoded event name. The send sits
        // outside the try like the other single-value reporters.
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * 上报 (int) 类型事件
     */
    fun trackIntEvent(valueToTrack: Int) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), valueToTrack)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * 上报复杂事件
     */
    fun trackComplexEvent(
        param2: Double,
        param1: Int,
        param3: String,
        param4: String
    ) {
        // Does nothing while tracking is off. param3 is only the lookup key into
        // PurchaseHelper.getProductPrices() and is not reported itself.
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), param1)
            properties.put(StringDecoder.decode("", ""), param2)
            properties.put(StringDecoder.decode("", ""), param4)

            // 有对应的商品价格时一并上报
            var purchase = PurchaseHelper.getProductPrices()
            // With no matching key, no price property is added. If the map holds 4.99 for param3,
            // that 4.99 is sent with the other three values.
            if (purchase.containsKey(param3)) {
                val purprice = purchase[param3]
                // A null price removes the key under JSONObject.put's null rule instead of storing
                // null.
                properties.put(StringDecoder.decode("", ""), purprice)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sent even when a put above threw, with the properties added up to that point.
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * 上报 (int, string, double) 类型事件
     */
    fun trackIntStringDoubleEvent(
        param3: Double,
        param1: Int,
        param2: String,
        param4: String
    ) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            // Unlike trackComplexEvent, the string param2 is sent as given, and no price lookup is
            // done.
            properties.put(StringDecoder.decode("", ""), param1)
            properties.put(StringDecoder.decode("", ""), param2)
            properties.put(StringDecoder.decode("", ""), param3)
            properties.put(StringDecoder.decode("", ""), param4)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * 上报 (string, string, string) 类型事件
     */
    fun trackThreeStringEvent(param1: String, param2: String, param3: String) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), param1)
            properties.put(StringDecoder.decode("", ""), param2)
            properties.put(StringDecoder.decode("", ""), param3)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * 上报 (string) 类型事件
     */
    fun trackStringValue(paramString: String) {
        if (!enabled) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), paramString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * 格式化时间
     */
    fun formatTime(time: Date): String {
        // Returns an empty string when getSdk yields null, either because tracking is off or
        // because no instance could be obtained. Because this method does not test enabled first,
        // calling it can trigger the lazy init in getSdk.
        return getSdk()?.getTimeString(time) ?: ""
    }
}
