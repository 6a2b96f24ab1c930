package ad.show

import ad.AdSdk
import ad.AdSdk.host
import ad.mediation.IronSourceMediation
import ad.splash.AdEventForwarder
import ad.splash.AdState
import adconfig.AdConfigFetcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ad.event.ThinkingTracker
import cn.thinkingdata.analytics.TDAnalytics
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.ThinkingConfig
import com.google.android.gms.ads.appopen.AppOpenTestHook
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.IronSourceTestHook
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    @Before fun start() {
        AdSdk.initPlatforms()
        AdSdk.freshPrefs()
        SplashManager.clearSplashAd()
        IronSourceTestHook.reset()
        AppOpenTestHook.setFill(false)
        host.calls.clear()
    }

    @After fun closeDialog() = AdManager2.dismissLoadingDialog()

    private fun stack(e: Throwable) = e.stackTrace.map { it.methodName }.dropWhile { it != "isSplashAdDisabled" }

    @Test fun showInterAd_passesGatesShowsDialogThenStopsAtAppOpenSwitchRead() {
        AdConfigFetcher.parseCacheIds("""{"":[1,0,0,0]}""")
        // no interstitial order in the config: the host hears it, then the licence check (isCute) refuses
        assertThrows(LinkageError::class.java) { WCommercialSDK.showInterAd() }
        assertEquals(listOf("onInterstitialShowFail(,2)"), host.calls)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        Thread.sleep(801)
        AdConfigFetcher.parseNativeWeights("""{"":[1]}""")
        // id 1 names source "": AdManager sends it to the app-open path, whose switch read meets the click counter (Int)
        val e = assertThrows(ClassCastException::class.java) { WCommercialSDK.showInterAd() }
        assertEquals(listOf("isSplashAdDisabled", "showAd", "retryForSource", "updateAd", "showInterstitial", "showPlatformInterstitial"),
            stack(e).take(6))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, host.calls.size)
    }

    @Test fun showRewardAd_becomesAppOpenLoadThenStopsAtSwitchRead() {
        assertThrows(LinkageError::class.java) { WCommercialSDK.showRewardAd() }
        assertEquals(listOf("onRewardVideoShowFail(,1)"), host.calls)

        Thread.sleep(801)
        AdConfigFetcher.parseTabIds("""{"":[1]}""")
        AdConfigFetcher.parseSplashIdBeans("""{"":[["0.5","splash-a"]]}""")
        AppOpenTestHook.setFill(true)
        // an app-open ad is requested (round-robin counter 0 -> 1), then the licence check refuses
        assertThrows(LinkageError::class.java) { WCommercialSDK.showRewardAd() }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, AdSdk.counter())
        // loaded: SplashManager goes to show it and reads the switch from the counter's key
        val e = assertThrows(ClassCastException::class.java) { AdSdk.idle(0) }
        assertEquals(listOf("isSplashAdDisabled", "showAd", "retryForSource", "reportPrice"), stack(e).take(4))
        assertTrue(SplashManager.isSplashReady)
        assertEquals(1, host.calls.size)
    }

    @Test fun taskEventsGoThroughForwarderAndSourceRef_noHostCallbackForPlacementEmpty() {
        // the program's chain stops at dispatch(""): no task for the SplashAd that createAd makes
        WCommercialSDK.showBannerAd(1)
        val splash = AdRetryManager.activeAds[""]!!
        assertNull(splash.getLoader())

        // the controller's tasks joined to it as SplashAd.load joins them
        IronSourceTestHook.setFill(true)
        ThinkingTracker.init(RuntimeEnvironment.getApplication(), ThinkingConfig("th-ads", "https://th.test"))
        val inter = IronSourceMediation.createInterstitialTask()
        inter.loadAd("", AdEventForwarder("", splash, AdSourceRef("")))
        AdSdk.idle(0) // loaded -> shown at once (request pending) -> shown counter -> closed -> reloaded
        assertSame(inter, splash.getLoader())
        assertEquals(1, AdSdk.counter())
        assertTrue(IronSource.isInterstitialReady())
        // tracked after the start-up duration: request, price, dismiss, reload request, close, reload price;
        // each price is the seconds its load took, so it is read as a number
        val tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        val tracked = TDAnalytics.sInstances["th-ads"]!!.trackedEvents.drop(1).map { it.properties.get("").toString() }
        assertEquals(listOf(tz, "price", tz, tz, tz, "price"), tracked.mapIndexed { i, v -> if (i == 1 || i == 5) "price" else v })
        assertTrue(tracked[1].toDouble() >= 0 && tracked[5].toDouble() >= 0)

        val reward = IronSourceMediation.createRewardTask()
        reward.loadAd("", AdEventForwarder("", splash, AdSourceRef("")))
        AdSdk.idle(0)
        splash.setPlacement("")
        AdSdk.idle(0) // shown, rewarded, closed -> reloaded
        assertEquals(2, AdSdk.counter())
        assertTrue(IronSource.isRewardedVideoAvailable())

        IronSourceTestHook.reset()
        splash.setPlacement("") // not ready: waits and reloads; the load fails and the SplashAd stops waiting
        assertTrue(splash.isLoading())
        AdSdk.idle(0)
        assertFalse(splash.isLoading())
        assertEquals(AdState.IDLE, reward.phase)

        val banner = IronSourceMediation.createBannerTask()
        IronSourceTestHook.setFill(true)
        banner.loadAd("", AdEventForwarder("", splash, AdSourceRef("")))
        AdSdk.idle(0)
        val content = AdSdk.activity.findViewById<ViewGroup>(android.R.id.content)!!
        val layout = (0 until content.childCount).map { content.getChildAt(it) }.single { it is IronSourceBannerLayout }
        assertEquals(Gravity.TOP, (layout.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(3, AdSdk.counter())
        assertEquals(emptyList<String>(), host.calls)

        WCommercialSDK.hideBannerAd()
        AdSdk.idle(0)
        assertNull(layout.parent)
        assertEquals(listOf("onBannerRemoved()"), host.calls)
    }
}
