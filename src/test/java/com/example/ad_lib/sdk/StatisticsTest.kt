/*
 * Checks that the SDK's analytics and attribution helpers reach the ThinkingData and Adjust
 * libraries. Each test first starts the SDK once per JVM through startSdk, then reads back what
 * the in-memory analytics instance or AdjustTestHook recorded: events, level events, user
 * properties, formatted times and Adjust events.
 */
package com.example.ad_lib.sdk

import app.ad.event.ThinkingTracker
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustTestHook
import com.example.ad_lib.sdk.bean.ThinkingConfig
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    private fun analytics(): ThinkingAnalyticsSDK {
        startSdk()
        // The app id and URL have spaces around them, yet the instance is looked up as "th-app",
        // so ThinkingTracker.init must trim them; init makes an instance only for a name not yet
        // seen, so repeated calls reuse it.
        ThinkingTracker.init(RuntimeEnvironment.getApplication(), ThinkingConfig(" th-app ", " https://th.test "))
        return TDAnalytics.sInstances["th-app"]!!
    }

    @Test
    fun eventsAndLevelsReachAnalytics() {
        val sdk = analytics()
        assertSame(sdk, StatisticsUtils.getThinkingAnalyticsSDK())
        StatisticsUtils.trackEvent("shop_open", """{"tab":"gems"}""")
        StatisticsUtils.trackEvent("daily")
        assertEquals(listOf("shop_open", "daily"), sdk.trackedEvents.takeLast(2).map { it.eventName })
        assertEquals("gems", sdk.trackedEvents.takeLast(2)[0].properties.getString("tab"))

        // Counting from here, and taking the last two events above, keeps the checks independent
        // of events already recorded on the shared instance.
        val before = sdk.trackedEvents.size
        StatisticsUtils.trackLevelEnter(7); StatisticsUtils.trackLevelFail(7); StatisticsUtils.trackLevelProp(7)
        StatisticsUtils.trackLevelRetry(7); StatisticsUtils.trackLevelRevive(7); StatisticsUtils.trackLevelStart(7)
        StatisticsUtils.trackLevelWin(7)
        // event names and property keys are hidden (""): seven events with the level offset by 100000
        assertEquals(List(7) { "" to 100007 }, sdk.trackedEvents.drop(before).map { it.eventName to it.properties.getInt("") })

        // Properties that are not valid JSON drop the whole event rather than tracking it bare, so
        // the count stays at before + 7.
        StatisticsUtils.trackEvent("broken", "{not json")
        assertEquals(before + 7, sdk.trackedEvents.size)
    }

    @Test
    fun userPropertiesAndTimes() {
        val sdk = analytics()
        StatisticsUtils.trackUserProperty("""{"vip":2}""")
        StatisticsUtils.trackUserProperty(JSONObject().put("coins", 50))
        // A string that is not a JSON object changes nothing; the two checks below show the
        // earlier values survive it.
        StatisticsUtils.trackUserProperty("[oops")
        assertEquals(2, sdk.userProperties.getInt("vip"))
        assertEquals(50, sdk.userProperties.getInt("coins"))
        // the default time zone's id is hidden (""), which reads as GMT
        assertEquals("1970-01-01 00:00:01.000", StatisticsUtils.getTimeByTimeMillis(1000))
        assertEquals("1970-01-01 00:00:00.000", StatisticsUtils.getTimeByDate(Date(0)))
    }

    @Test
    fun adjustEventsAreTracked() {
        startSdk()
        // Clearing first leaves only this test's events in the list; the null event must not reach
        // Adjust at all.
        AdjustTestHook.reset()
        val event = AdjustEvent("tok1").apply { setRevenue(0.99, "USD") }
        AdjustTrackUtils.trackEvent(event)
        AdjustTrackUtils.trackEvent(null)
        assertEquals(listOf(event), AdjustTestHook.trackedEvents)
    }
}
