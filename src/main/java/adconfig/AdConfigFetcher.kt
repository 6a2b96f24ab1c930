/*
 * Fetches a remote ad configuration over HTTP and keeps it in this singleton as a raw JSON string,
 * with lists of splash, native and promotion entries, integer id lists and polling settings parsed
 * from it. fetchConfig allows at most one request in flight and at most one every 30 minutes after
 * a success. It builds a GET URL from the app version name and the trimmed app name. On a 200 it
 * stores the payload and runs every parser over it; on a transport failure it schedules a retry
 * with exponential backoff. When the response carries no usable payload, text read once from a
 * bundled asset is used instead. The native-weight and tab-id getters also fall back to that
 * asset.
 */
package adconfig

import decoder.StringDecoder
import app.ad.event.JsonHelper
import app.ad.event.AppLogger
import app.ad.event.Scheduler
import app.ad.event.ThinkingTracker
import ad.show.AdManager2 as AdSdkHolder
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.NativeIdBean
import com.example.ad_lib.sdk.bean.NativeIdList
import com.example.ad_lib.sdk.bean.PromotionBean
import com.example.ad_lib.sdk.bean.PromotionWeightList
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.example.ad_lib.sdk.bean.SplashIdList
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

object AdConfigFetcher {
    /**
     * Last stored payload: null until a 200 arrives, and replaced by the asset text when that
     * response has no usable object.
     */
    private var configJson: String? = null
    /**
     * Defaults 1 and 0, and parsePollSettings resets each to its default when its key cannot be
     * read.
     */
    private var pollInterval: Int = 1
    private var pollOffset: Int = 0
    /**
     * The parsed lists stay null until a parse succeeds, and a failed parse keeps whatever list
     * was stored before.
     */
    private var splashIdBeans: ArrayList<SplashIdBean>? = null
    private var nativeIdBeans: ArrayList<NativeIdBean>? = null
    private var promotionBeans: ArrayList<PromotionBean>? = null
    private var nativeWeights: ArrayList<Int>? = null
    var cacheIds: ArrayList<Int>? = null
        private set
    private var tabIds: ArrayList<Int>? = null
    private var weightIds: ArrayList<Int>? = null
    /**
     * Counts consecutive failed requests, kept as a Double so it feeds pow directly, and is reset
     * to 0 by any 200 response.
     */
    private var failureCount = 0.0
    /**
     * Starting at 0 makes the first fetchConfig call pass the 30-minute throttle, since the
     * current time minus 0 is far larger.
     */
    private var lastFetchTime = 0L
    /**
     * Cached asset contents, read at most once per process by readAssetText.
     */
    private var assetText: String? = null

    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5L, TimeUnit.SECONDS)
        .writeTimeout(5L, TimeUnit.SECONDS)
        .readTimeout(5L, TimeUnit.SECONDS)
        .callTimeout(10L, TimeUnit.SECONDS)
        .build()

    /**
     * Set just before the request is enqueued and cleared first thing in both callbacks, so
     * overlapping fetchConfig calls return early.
     */
    private var fetchInProgress = false

    /**
     * Each element is cast to Int, so a string, fractional or out-of-Int-range number throws; the
     * exception is caught and weightIds keeps its previous value.
     */
    fun parseWeightIds(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val result = ArrayList<Int>()
            for (idx in 0 until arr.length()) result.add(arr[idx] as Int)
            weightIds = result
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    fun getConfigJson(): String? = configJson

    fun checkIntList(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val result = ArrayList<Int>()
            for (idx in 0 until arr.length()) result.add(arr[idx] as Int)
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    fun setFailureCount(count: Double) {
        failureCount = count
    }

    fun setLastFetchTime(value: Long) {
        lastFetchTime = value
    }

    fun getFailureCount(): Double = failureCount

    fun probeIntList(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val result = ArrayList<Int>()
            for (idx in 0 until arr.length()) result.add(arr[idx] as Int)
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    fun clearFetchInProgress() {
        fetchInProgress = false
    }

    /**
     * The two values are read independently, so a missing key resets only that value.
     * ThinkingTracker.updateLogging runs afterwards even if both reads failed, but not when text
     * is null or empty.
     */
    fun parsePollSettings(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            pollInterval = JSONObject(text).getInt(StringDecoder.decode("", ""))
        } catch(ignore: Exception) {
            pollInterval = 1
            ignore.printStackTrace()
        }
        try {
            pollOffset = JSONObject(text).getInt(StringDecoder.decode("", ""))
        } catch(ignore: Exception) {
            pollOffset = 0
            ignore.printStackTrace()
        }
        ThinkingTracker.updateLogging()
    }

    /**
     * Lazily fills the list from the asset text when no response has set it. It can still return
     * null if the asset lacks the key or is empty.
     */
    fun getNativeWeights(): ArrayList<Int>? {
        if (nativeWeights == null) {
            parseNativeWeights(readAssetText())
        }
        return nativeWeights
    }

    fun getPollInterval(): Int = pollInterval

    /**
     * Each row must hold exactly two strings: a number and an id. For example, ["0.5","abc"]
     * becomes NativeIdBean(0.5f, "abc"). Rows of any other size are skipped. A non-string element
     * or a non-numeric first value throws and aborts the whole parse, keeping the previous list.
     */
    fun parseNativeIdBeans(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val parsed: NativeIdList? = JsonHelper.fromJson(arr.toString(), NativeIdList::class.java)
            // An absent or empty array leaves the previous list in place rather than clearing it.
            if (!parsed.isNullOrEmpty()) {
                val beans = ArrayList<NativeIdBean>()
                for (row in parsed) {
                    if (row.size == 2) {
                        val num = row[0] as String
                        val id = row[1] as String
                        beans.add(NativeIdBean(num.toFloat(), id))
                    }
                }
                beans.sortWith(NativeIdComparator())
                nativeIdBeans = beans
            }
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Reads the asset only on the first call. On an IOException, whatever was read so far,
     * possibly an empty string, is cached and never re-read. The parse methods return early on an
     * empty string.
     */
    fun readAssetText(): String {
        if (assetText == null) {
            val sb = StringBuilder()
            try {
                val inStream = AdSdkHolder.application.resources.assets.open(StringDecoder.decode("", ""))
                val reader = InputStreamReader(inStream)
                val buffered = BufferedReader(reader)
                var line: String?
                while (buffered.readLine().also { line = it } != null) {
                    sb.append(line!!)
                }
                buffered.close()
                reader.close()
                inStream.close()
            } catch(ignore: IOException) {
                ignore.printStackTrace()
            }
            assetText = sb.toString()
        }
        return assetText!!
    }

    fun getTabIds(): ArrayList<Int>? {
        if (tabIds == null) {
            parseTabIds(readAssetText())
        }
        return tabIds
    }

    /**
     * Same row format as the native parser, except that the number becomes a Double.
     */
    fun parsePromotionBeans(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val parsed: PromotionWeightList? = JsonHelper.fromJson(arr.toString(), PromotionWeightList::class.java)
            if (!parsed.isNullOrEmpty()) {
                val beans = ArrayList<PromotionBean>()
                for (row in parsed) {
                    if (row.size == 2) {
                        val num = row[0] as String
                        val id = row[1] as String
                        beans.add(PromotionBean(num.toDouble(), id))
                    }
                }
                beans.sortWith(PromotionComparator())
                promotionBeans = beans
            }
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Unlike the other parsers, failures here are swallowed without printing a stack trace.
     */
    fun parseCacheIds(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val result = ArrayList<Int>()
            for (idx in 0 until arr.length()) result.add(arr[idx] as Int)
            cacheIds = result
        } catch(ignore: Exception) {
        }
    }

    fun getWeightIds(): ArrayList<Int>? = weightIds

    fun getPollOffset(): Int = pollOffset

    fun parseSplashIdBeans(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val parsed: SplashIdList? = JsonHelper.fromJson(arr.toString(), SplashIdList::class.java)
            if (!parsed.isNullOrEmpty()) {
                val beans = ArrayList<SplashIdBean>()
                for (row in parsed) {
                    if (row.size == 2) {
                        val num = row[0] as String
                        val id = row[1] as String
                        beans.add(SplashIdBean(num.toFloat(), id))
                    }
                }
                beans.sortWith(SplashIdComparator())
                splashIdBeans = beans
            }
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    fun fetchConfig() {
        if (fetchInProgress) return
        // fetch at most once every 30 minutes
        val elapsed = System.currentTimeMillis() - lastFetchTime
        // 30 * 60 * 1000 = 1,800,000 ms. Because lastFetchTime changes only on a 200, retries
        // after failures are not blocked here.
        if (elapsed < 30L * 60 * 1000) return
        val sdkConfig = AdSdkHolder.ensureConfig()
        // Returning before the flag is set means a missing request config never leaves
        // fetchInProgress stuck at true.
        val requestCfg = sdkConfig?.requestConfig ?: return
        fetchInProgress = true
        val url = StringDecoder.decode("", "")
        val params = HashMap<String, String>()
        val versionKey = StringDecoder.decode("", "")
        val context = AdSdkHolder.application
        val packageManager = context.packageManager
        var versionName: String
        // The version name falls back to an empty string when the package lookup fails or returns
        // null.
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName ?: ""
        } catch(ignore: Exception) {
            ignore.printStackTrace()
            versionName = ""
        }
        params[versionKey] = versionName
        params[StringDecoder.decode("", "")] = requestCfg.app_name.trim()
        val versionInfo = StringBuilder().append(StringDecoder.decode("", ""))
        // A second version lookup used only for the log line; it does not affect the request
        // parameters.
        val logContext = AdSdkHolder.application
        val logPackageManager = logContext.packageManager
        var logVersionName = ""
        try {
            val packageInfo = logPackageManager.getPackageInfo(logContext.packageName, 0)
            logVersionName = packageInfo.versionName ?: ""
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
        AppLogger.log(
            versionInfo.append(logVersionName).append(StringDecoder.decode("", ""))
                .append(requestCfg.app_name.trim()).toString()
        )
        // Appends each pair as key, separator, value, separator. Only values are URL-encoded, as
        // UTF-8, and HashMap gives no fixed parameter order.
        val joinedUrl = url + "?"
        val sb = StringBuilder()
        sb.append(joinedUrl)
        if (params.isNotEmpty()) {
            for (key in params.keys) {
                sb.append(key)
                sb.append(StringDecoder.decode("", ""))
                sb.append(URLEncoder.encode(params[key], "UTF-8"))
                sb.append(StringDecoder.decode("", ""))
            }
        }
        // Drops the last character appended, which is the trailing separator after the final pair.
        sb.deleteCharAt(sb.length - 1)
        val finalUrl = sb.toString()
        val request = Request.Builder().url(finalUrl).get().build()
        // enqueue returns immediately, and both callbacks run later on OkHttp's dispatcher thread,
        // not the caller's.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLogger.log(StringDecoder.decode("", "") + e.message)
                clearFetchInProgress()
                // The retry delay is 2^min(6, failures) seconds: 1 failure gives 2 s, 3 give 8 s,
                // and 6 or more stay at 64 s.
                setFailureCount(getFailureCount() + 1)
                // exponential backoff, capped at 2^6 seconds
                val backoff = TimeUnit.SECONDS.toMillis(
                    2.0.pow(minOf(6.0, getFailureCount())).toLong()
                )
                // The retry goes through fetchConfig, so it is still skipped if another request is
                // in flight or a success happened within 30 minutes.
                Scheduler.handler.postDelayed({ retryFetch() }, backoff)
            }

            override fun onResponse(call: Call, response: Response) {
                clearFetchInProgress()
                // A non-200 response clears the flag but neither counts a failure nor schedules a
                // retry, so the next fetch waits for another caller.
                if (response.code == 200) {
                    // Recorded before the body is read, so the 30-minute throttle starts even if
                    // the body turns out empty or unparsable.
                    setLastFetchTime(System.currentTimeMillis())
                    setFailureCount(0.0)
                    val raw = response.body?.bytes()
                    if (raw != null) {
                        val body = String(raw, Charsets.UTF_8)
                        var payload: String? = null
                        try {
                            // Only the nested object under the decoded key is kept and
                            // re-serialized. A malformed body or missing key leaves payload null.
                            payload = JSONObject(body).getJSONObject(StringDecoder.decode("", "")).toString()
                        } catch(ignore: Exception) {
                            ignore.printStackTrace()
                        }
                        setConfigJson(payload)
                        // Falls back to the bundled asset so the parsers below always have text,
                        // unless the asset is also empty.
                        if (getConfigJson().isNullOrEmpty()) {
                            configJson = readAssetText()
                        }
                        AppLogger.log(StringDecoder.decode("", "") + getConfigJson())
                        parsePollSettings(getConfigJson())
                        parseCacheIds(getConfigJson())
                        parseWeightIds(getConfigJson())
                        parseSplashIdBeans(getConfigJson())
                        // The check is posted to Scheduler rather than run inline. The parsers
                        // after it run on this thread right away, possibly before the check
                        // executes.
                        Scheduler.post { checkSplashState() }
                        parseNativeIdBeans(getConfigJson())
                        parseNativeWeights(getConfigJson())
                        parseTabIds(getConfigJson())
                        parsePromotionBeans(getConfigJson())
                        probeIntList(getConfigJson())
                        checkIntList(getConfigJson())
                    }
                }
                // Closing releases the connection for every status code, including non-200 replies
                // that skipped body handling.
                response.close()
            }
        })
    }

    fun setConfigJson(payload: String?) {
        configJson = payload
    }

    fun parseTabIds(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val result = ArrayList<Int>()
            for (idx in 0 until arr.length()) result.add(arr[idx] as Int)
            tabIds = result
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    fun parseNativeWeights(text: String?) {
        if (text.isNullOrEmpty()) return
        try {
            val root = JSONObject(text)
            val arr = root.getJSONArray(StringDecoder.decode("", ""))
            val result = ArrayList<Int>()
            for (idx in 0 until arr.length()) result.add(arr[idx] as Int)
            nativeWeights = result
        } catch(ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Called from the backoff timer on the Scheduler handler, so fetchConfig's guards apply again
     * at retry time.
     */
    private fun retryFetch() {
        fetchConfig()
    }

    /**
     * If the splash flow is waiting for config and its last failure was under 3000 ms ago, the
     * flow is restarted. If it failed earlier, this only logs. When nothing is pending, it does
     * nothing.
     */
    private fun checkSplashState() {
        if (SplashManager.isConfigPending && System.currentTimeMillis() - SplashManager.lastFailTime < 3000) {
            val logText = StringDecoder.decode("", "")
            AppLogger.logWithTag(AppLogger.logTag, logText)
            SplashManager.startSplashFlow()
        } else if (SplashManager.isConfigPending) {
            val logText = StringDecoder.decode("", "")
            AppLogger.logWithTag(AppLogger.logTag, logText)
        }
    }

    /**
     * The getters return the stored lists themselves, so changes made by callers alter the shared
     * state.
     */
    fun getSplashIdBeans(): ArrayList<SplashIdBean>? = splashIdBeans

    fun getNativeIdBeans(): ArrayList<NativeIdBean>? = nativeIdBeans

    fun getPromotionBeans(): ArrayList<PromotionBean>? = promotionBeans
}
