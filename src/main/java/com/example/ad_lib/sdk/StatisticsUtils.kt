/*
 * Wraps the ThinkingData analytics SDK held by ThinkingTracker. It provides time formatting,
 * events built from JSON strings or objects, user-property updates and seven level helpers.
 * getThinkingAnalyticsSDK initialises ThinkingTracker lazily from AdManager2's config. The
 * tracking methods fetch the instance with ThinkingTracker.getSdk() and skip the send when that
 * returns null. Each level helper stores level + 100000 under a property key decoded by
 * StringDecoder before tracking it.
 */
package com.example.ad_lib.sdk

import decoder.StringDecoder
import ad.show.AdManager2
import app.ad.event.ThinkingTracker
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

object StatisticsUtils {

    /**
     * Initialisation is tried only while ThinkingTracker.sdk is null. If ensureConfig() or its
     * thConfig is null, nothing happens and the next call tries again. The method returns null
     * whenever ThinkingTracker.enabled is false, even if an instance exists.
     */
    fun getThinkingAnalyticsSDK(): ThinkingAnalyticsSDK? {
        if (ThinkingTracker.sdk == null) {
            val application = AdManager2.application
            val config = AdManager2.ensureConfig()
            if (config != null) {
                val thConfig = config.thConfig

                if (thConfig != null) {
                    ThinkingTracker.init(AdManager2.application, thConfig)

                }
            }
        }
        return if (ThinkingTracker.enabled) ThinkingTracker.sdk
        else null
    }

    fun getTimeByDate(date: Date): String? {
        return ThinkingTracker.formatTime(date)
    }

    /**
     * millis counts from the Unix epoch, so 0L formats the epoch instant itself.
     */
    fun getTimeByTimeMillis(millis: Long): String? {
        val date = Date(millis)
        return ThinkingTracker.formatTime(date)
    }

    /**
     * Malformed jsonStr throws JSONException before the SDK is touched. The exception is caught
     * and printed, so the event is dropped rather than passed to the caller.
     */
    fun trackEvent(key: String, jsonStr: String) {
        try {
            val properties: JSONObject = JSONObject(jsonStr)
            val sdk = ThinkingTracker.getSdk()
            sdk?.track(key, properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Level 5 is sent as 100005. If put fails, the stack trace is printed and the event is still
     * tracked, possibly with an empty properties object.
     */
    fun trackLevelEnter(level: Int) {
        val properties: JSONObject = JSONObject()
        try {
            properties.put(StringDecoder.decode("" +
                    "" +
                    "",  ""), (level + 100000))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk = ThinkingTracker.getSdk()
        sdk?.track(StringDecoder.decode(""+ "" + 
                "",  ""), properties)
    }

    fun trackLevelFail(level: Int) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("" +
                    "",  ""), (level + 100000))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk = ThinkingTracker.getSdk()
        sdk?.track(StringDecoder.decode(""+ "" + 
                "",  ""), properties)
    }

    fun trackLevelProp(level: Int) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("" +
                    "" +
                    "",  ""), (level + 100000))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk = ThinkingTracker.getSdk()
        sdk?.track(StringDecoder.decode(""+ "",  ""), properties)
    }

    fun trackLevelRetry(level: Int) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("" +
                    "" +
                    "",  ""), (level + 100000))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk = ThinkingTracker.getSdk()
        sdk?.track(StringDecoder.decode(""+ "" + 
                "",  ""), properties)
    }

    fun trackLevelRevive(level: Int) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("" +
                    "" +
                    "",  ""), (level + 100000))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk = ThinkingTracker.getSdk()
        sdk?.track(StringDecoder.decode(""+ "" + 
                "",  ""), properties)
    }

    fun trackLevelStart(level: Int) {
        val properties = JSONObject()
        try {
            properties.put( StringDecoder.decode("" +
                    "" +
                    "",  ""), (level + 100000))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        sdk?.track(StringDecoder.decode("" +
                "",  ""), properties)
    }

    fun trackLevelWin(level: Int) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode(""+ "" + 
                    "" +
                    "",  ""), (level + 100000))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(StringDecoder.decode("" +
                    "" +
                    "",  ""), properties)
        }
    }

    /**
     * Parses jsonStr and applies it with user_set. A parse failure is printed and the update is
     * dropped.
     */
    fun trackUserProperty(jsonStr: String) {
        try {
            val properties = JSONObject(jsonStr)
            val sdk = ThinkingTracker.getSdk()
            sdk?.user_set(properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }



    /**
     * Sends the event with an empty properties object.
     */
    fun trackEvent(key: String) {
        val jsonParam = JSONObject()
        val sdk = ThinkingTracker.getSdk()
        sdk?.track(key, jsonParam)
    }

    /**
     * Takes an already-built JSONObject, so no parsing happens, and user_set is skipped when no
     * SDK instance is available.
     */
    fun trackUserProperty(jsonObject: JSONObject) {
        try {
            if (false) throw JSONException("")
            val sdk = ThinkingTracker.getSdk()
            sdk?.user_set(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
