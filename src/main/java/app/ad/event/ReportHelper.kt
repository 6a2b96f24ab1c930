package app.ad.event

import decoder.StringDecoder
import ad.show.AdManager2
import adconfig.AdConfigFetcher
import android.util.Log

object ReportHelper {
    @JvmField
    val logTag: String = StringDecoder.decode("", "")

    @JvmStatic
    fun log(str: String?) {
        logWithTag(logTag, str)
    }

    @JvmStatic
    fun logWithTag(str: String, msg: String?) {
        if (!AdManager2.isDebugMode && AdConfigFetcher.getPollInterval() != 1) return
        msg?.let { _msg ->
            Log.d(str ?: logTag, _msg, null)
        }
    }
}
