/*
 * Tests the SDK facade's registration, Adjust attribution handling, settings, log switches, config
 * parsers and lifecycle calls under Robolectric. The companion object keeps one HostRecorder and
 * one lazily built Activity for all tests in the class, so callbacks recorded by earlier tests
 * stay in host. For that reason the assertions count new callbacks relative to a starting size.
 * register goes through registerSDKCallBack only while AdManager2 has no callback stored. The
 * parsers read their data under an empty-string key, which is why the JSON fixtures use "" as the
 * key.
 */
package com.example.ad_lib.sdk

import ad.mediation.IronSourceMediation
import ad.show.AdManager
import ad.show.AdManager2
import ad.splash.AdTypeFactory
import adconfig.AdConfigFetcher
import android.app.Activity
import android.os.Looper
import app.ad.event.AppLogger
import app.ad.event.PreferenceStore
import app.ad.event.ThinkingTracker
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustTestHook
import com.example.ad_lib.sdk.bean.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.HostRecorder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SdkJobsTest {
    companion object {
        val host = HostRecorder()
        /**
         * The Activity is built and set up on first use and then reused by every test that reads
         * it.
         */
        val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    }

    // registerSDKCallBack keeps activity and callback, then meets the licence check again (config unreadable)
    private fun register() {
        startSdk()
        // Only a register that finds no stored callback calls registerSDKCallBack; otherwise it
        // relies on what AdManager2 already holds.
        if (AdManager2.callBack == null) assertThrows(LinkageError::class.java) { WCommercialSDK.registerSDKCallBack(activity, host.callBack) }
    }

    @Test
    fun registerKeepsHostAndPlatformsStartBehindIt() {
        register()
        assertSame(activity, AdManager2.activityRef.get())
        assertSame(host.callBack, AdManager2.callBack)
        // A second registration with a new Activity and recorder leaves the first callback in
        // place.
        WCommercialSDK.registerSDKCallBack(Robolectric.buildActivity(Activity::class.java).get(), HostRecorder().callBack)
        assertSame(host.callBack, AdManager2.callBack)

        // A config with only a request game, Adjust token and a GpConfig that needs no purchases
        // is enough for AdManager.init to start the platforms.
        val cfg = SDKConfig("key", RequestConfig("game"), AjConfig("tok", listOf()), null, GpConfig(false, null, null, null, null, null), null)
        AdManager.init(activity, cfg, AdTypeFactory())
        // the platform names are hidden (""): all three map to the first platform, IronSource
        assertEquals(mapOf("" to IronSourceMediation), AdManager.platforms.toMap())
        assertTrue(IronSourceMediation.isInitialized())
    }

    @Test
    fun attributionAfterTimeoutNoLongerTellsHost() {
        register()
        ThinkingTracker.init(RuntimeEnvironment.getApplication(), ThinkingConfig("th-jobs", "https://th.test"))
        val attr = AdjustAttribution().apply { campaign = "summer"; creative = "net::banner7"; adid = "adid-1" }
        val told = host.named("onAdjustCallBack").size
        // Inside the timeout window an attribution reaches the host once, and its adid is stored
        // as a ThinkingData user property under "".
        AdManager2.startTimeout()
        AdManager2.onAttributionChanged(attr)
        assertEquals(told + 1, host.named("onAdjustCallBack").size)
        assertEquals("adid-1", TDAnalytics.sInstances["th-jobs"]!!.userProperties.get(""))

        // onDestroy after startTimeout keeps the timeout from expiring, so 11 s later the
        // attribution still reaches the host.
        AdManager2.startTimeout()
        WCommercialSDK.onDestroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        AdManager2.onAttributionChanged(attr)
        assertEquals(told + 2, host.named("onAdjustCallBack").size)

        // Without onDestroy the timeout expires within 11 s, and from then on attributions no
        // longer reach the host.
        AdManager2.startTimeout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        AdManager2.onAttributionChanged(attr)
        assertEquals(told + 2, host.named("onAdjustCallBack").size)
    }

    @Test
    fun userPropertiesComeFromAdjustAttribution() {
        startSdk()
        AdjustTestHook.reset()
        // With no attribution set, the campaign reads as an empty string, not null.
        assertEquals("", WCommercialSDK.getUserPropertyCampaign())
        AdjustTestHook.setAttribution(AdjustAttribution().apply { campaign = "summer"; creative = "net::banner7" })
        assertEquals("summer", WCommercialSDK.getUserPropertyCampaign())
        // the creative's separator is hidden (""): substringAfterLast("") keeps only the last character
        assertEquals("7", WCommercialSDK.getUserPropertyCreative())
    }

    @Test
    fun settingsAndStoredGaId() {
        startSdk()
        WCommercialSDK.setSplashAdDisable(true)
        assertTrue(WCommercialSDK.isSplashAdDisable())
        WCommercialSDK.setSplashAdDisable(false)
        assertFalse(WCommercialSDK.isSplashAdDisable())
        PreferenceStore.getInstance().putString("", "gaid-7") // as AdvertisingIdStore keeps a fetched id (key hidden)
        assertEquals("gaid-7", WCommercialSDK.getGaId())
    }

    @Test
    fun logSwitchFollowsSetOpenLogAndPollSettings() {
        startSdk()
        ThinkingTracker.init(RuntimeEnvironment.getApplication(), ThinkingConfig("th-jobs", "https://th.test"))
        // With logs off, interval 0 leaves ThinkingData logging off; the three parses here fit
        // logging being on when either setOpenLog is on or the interval is 1.
        AdConfigFetcher.parsePollSettings("""{"":0}""")
        assertFalse(TDAnalytics.logEnabled)
        ShadowLog.clear()
        // AppLogger writes only while setOpenLog is on: quiet is dropped and loud is kept.
        AppLogger.log("quiet")
        WCommercialSDK.setOpenLog(true)
        AppLogger.log("loud")
        assertEquals(listOf("loud"), ShadowLog.getLogs().map { it.msg }.filter { it in listOf("quiet", "loud") })
        AdConfigFetcher.parsePollSettings("""{"":0}""")
        assertTrue(TDAnalytics.logEnabled)
        WCommercialSDK.setOpenLog(false)
        AdConfigFetcher.parsePollSettings("{bad") // unreadable: back to interval 1, which switches logging on
        assertEquals(1, AdConfigFetcher.getPollInterval())
        assertTrue(TDAnalytics.logEnabled)
    }

    @Test
    fun parsersFillIdListsFromKeysReadAsEmpty() {
        startSdk()
        // Each list parser keeps the array under "" in its given order, with no sorting.
        val ids = """{"":[3,1,2,0]}"""
        AdConfigFetcher.parseCacheIds(ids); AdConfigFetcher.parseTabIds(ids)
        AdConfigFetcher.parseNativeWeights(ids); AdConfigFetcher.parseWeightIds(ids)
        val lists = { listOf(AdConfigFetcher.cacheIds, AdConfigFetcher.getTabIds(), AdConfigFetcher.getNativeWeights(), AdConfigFetcher.getWeightIds()) }
        assertEquals(List(4) { listOf(3, 1, 2, 0) }, lists())
        // A non-integer element, a wrong key and text that is not JSON each leave the lists from
        // the earlier parse in place.
        for (bad in listOf("""{"":[1,"x"]}""", """{"x":[1]}""", "nope")) {
            AdConfigFetcher.parseCacheIds(bad); AdConfigFetcher.parseTabIds(bad)
            AdConfigFetcher.parseNativeWeights(bad); AdConfigFetcher.parseWeightIds(bad)
        }
        assertEquals(List(4) { listOf(3, 1, 2, 0) }, lists())

        val rows = """{"":[["0.2","a"],["0.9","b"],["0.5"]]}""" // kept highest floor or weight first
        // The one-element row is skipped and the other two are ordered 0.9 before 0.2, read as
        // Float for splash and native beans and as Double for promotion beans.
        AdConfigFetcher.parseSplashIdBeans(rows); AdConfigFetcher.parseNativeIdBeans(rows); AdConfigFetcher.parsePromotionBeans(rows)
        assertEquals(listOf("b" to 0.9f, "a" to 0.2f), AdConfigFetcher.getSplashIdBeans()!!.map { it.splashId to it.floorPrice })
        assertEquals(listOf("b" to 0.9f, "a" to 0.2f), AdConfigFetcher.getNativeIdBeans()!!.map { it.nativeId to it.floorPrice })
        assertEquals(listOf("b" to 0.9, "a" to 0.2), AdConfigFetcher.getPromotionBeans()!!.map { it.packName to it.weight })
    }

    @Test
    fun onlineConfigFallsBackToAssetThenFetchedJson() {
        startSdk()
        assertEquals("", WCommercialSDK.getOnlineConfig()) // the asset's name is hidden: no asset text
        AdConfigFetcher.setConfigJson("""{"":[1,0,2,3]}""")
        assertEquals("""{"":[1,0,2,3]}""", WCommercialSDK.getOnlineConfig())
        AdConfigFetcher.setLastFetchTime(System.currentTimeMillis())
        AdConfigFetcher.fetchConfig() // fetched less than 30 minutes ago: nothing to do
        // A last fetch time of 0 makes a fetch due.
        AdConfigFetcher.setLastFetchTime(0)
        // due: goes on to the config, behind the licence check
        assertThrows(LinkageError::class.java) { AdConfigFetcher.fetchConfig() }
    }

    @Test
    fun lifecycleAndDebugger() {
        startSdk()
        // Resume and pause with the shared Activity run without throwing.
        WCommercialSDK.onResume(activity)
        WCommercialSDK.onPause(activity)
        ShadowLog.clear()
        // The mediation debugger call leaves at least one log line under the AppLovinSdk tag.
        WCommercialSDK.showMediationDebugger()
        assertTrue(ShadowLog.getLogs().any { it.tag == "AppLovinSdk" })
    }
}
