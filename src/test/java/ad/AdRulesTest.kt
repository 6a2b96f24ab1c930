package ad

import ad.AdSdk.counter
import ad.AdSdk.host
import ad.AdSdk.idle
import ad.mediation.IronSourceMediation
import ad.show.AdManager2
import ad.show.AdRetryManager
import ad.show.AdSourceRef
import ad.splash.AdEventForwarder
import adconfig.AdConfigFetcher
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.WCommercialSDK
import com.ironsource.mediationsdk.IronSourceTestHook
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    @Before fun start() {
        AdSdk.initPlatforms()
        AdSdk.freshPrefs()
        SplashManager.clearSplashAd()
        IronSourceTestHook.reset()
        host.calls.clear()
    }

    @After fun closeDialog() = AdManager2.dismissLoadingDialog()

    /** One showInterAd a debounce apart; true when it passed the gates (and stopped on the app-open path). */
    private fun passes(): Boolean {
        Thread.sleep(801)
        val fails = host.calls.size
        val e = runCatching { WCommercialSDK.showInterAd() }.exceptionOrNull()
        assertEquals(e == null, host.calls.size > fails)
        return e is ClassCastException
    }

    @Test fun interstitialGates_switchOffsetIntervalLimit() {
        AdConfigFetcher.parseNativeWeights("""{"":[1]}""")
        AdConfigFetcher.parseCacheIds("""{"":[0,0,0,0]}""")
        assertFalse(passes())

        AdSdk.freshPrefs()
        AdConfigFetcher.parseCacheIds("""{"":[1,2,2,0]}""") // from the 2nd click, every 2nd
        assertEquals(listOf(false, true, false, true), List(4) { passes() })
        WCommercialSDK.showInterAd() // within 800 ms: ignored, not counted
        assertEquals(4, counter())

        AdSdk.freshPrefs()
        AdConfigFetcher.parseCacheIds("""{"":[1,0,0,2]}""") // the limit reads the click counter's key ""
        assertEquals(listOf(true, false), List(2) { passes() })
    }

    @Test fun failedLoad_noBackOffRetryForUnitEmpty_timerCancelled() {
        AdRetryManager.createAd(true, "", "")
        val splash = AdRetryManager.activeAds[""]!!
        IronSourceMediation.createInterstitialTask().loadAd("", AdEventForwarder("", splash, AdSourceRef("")))
        idle(0)
        assertFalse(splash.isLoading())
        idle(130_000)
        assertEquals(0.0, splash.getRetryCount(), 0.0) // the failure count that sets the back-off stays 0: unit id ""
        assertNull(counter()) // the 10 s timer was cancelled: no app-open fallback
        assertEquals(emptyList<String>(), host.calls)
    }
}
