/*
 * Sends Adjust events through a single entry point. A null event is logged and dropped; any other
 * event goes to Adjust.trackEvent and is then logged in JSON form through JsonHelper.format.
 */
package com.example.ad_lib.sdk

import decoder.StringDecoder
import ad.show.AdManager2
import app.ad.event.JsonHelper
import app.ad.event.AppLogger
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustTrackUtils {
    fun trackEvent(adjustEvent: AdjustEvent?) {
        val application = AdManager2.application
        // When Adjust is not ready, only a log line is written, and the event is still passed to
        // Adjust below.
        if (!AdManager2.adjustReady) {
            AppLogger.log(StringDecoder.decode("" +
                    "" +
                    "",  ""))
        }
        if (adjustEvent == null) {
            AppLogger.log(StringDecoder.decode("" +
                    "",  ""))
            return
        }
        Adjust.trackEvent(adjustEvent)
        AppLogger.log(StringDecoder.decode("" +
                "",  "")  + JsonHelper.format(adjustEvent))
    }
}
