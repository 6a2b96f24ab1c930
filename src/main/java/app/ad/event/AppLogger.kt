/*
 * Logcat helpers for debug, error and info levels, using the tag from StringDecoder. Each helper
 * drops its message unless AdManager2.isDebugMode is on or AdConfigFetcher.getPollInterval()
 * returns 1.
 */
package app.ad.event

import decoder.StringDecoder
import ad.show.AdManager2
import adconfig.AdConfigFetcher
import android.util.Log

object AppLogger {
    @JvmField
    val logTag: String = StringDecoder.decode("", "")

    @JvmField
    val TAG: String = logTag

    @JvmStatic
    fun log(str: String?) {
        logWithTag(logTag, str)
    }

    @JvmStatic
    fun logWithTag(str: String, msg: String?) {
        // A null message is skipped even when logging is enabled.
        if (!AdManager2.isDebugMode && AdConfigFetcher.getPollInterval() != 1) return
        msg?.let { _msg ->
            Log.d(str ?: logTag, _msg, null)
        }
    }

    @JvmStatic
    fun loge(str: String, msg: String?) {
        if (!AdManager2.isDebugMode && AdConfigFetcher.getPollInterval() != 1) return
        msg?.let { Log.e(str, it) }
    }

    @JvmStatic
    fun logcat(msg: String?) {
        if (!AdManager2.isDebugMode && AdConfigFetcher.getPollInterval() != 1) return
        msg?.let { Log.i(logTag, it) }
    }
}
