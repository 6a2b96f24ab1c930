package ad.show

import ad.AdSdk
import ad.AdSdk.counter
import ad.AdSdk.host
import ad.AdSdk.idle
import adconfig.AdConfigFetcher
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerJobTest {
    @Test fun showBannerAd_getsNoTask_hideFindsNone_timerEndsInAppOpenRequest() {
        AdSdk.activity
        AdConfigFetcher.parseSplashIdBeans("""{"":[["0.5","splash-a"]]}""")
        WCommercialSDK.showBannerAd() // bottom; IronSource not initialised yet
        assertEquals(0, AdManager.bannerLocation)
        assertEquals(listOf("onBannerShowFail()"), host.calls)

        AdSdk.initPlatforms()
        WCommercialSDK.showBannerAd(1) // top
        assertEquals(1, AdManager.bannerLocation)
        assertTrue(AdManager.bannerShowing)
        val splash = AdRetryManager.activeAds[""]!!
        assertNull(splash.getLoader()) // dispatch("") makes no banner task
        assertTrue(splash.isLoading())

        WCommercialSDK.hideBannerAd()
        assertFalse(AdManager.bannerShowing)

        idle(9_999)
        assertTrue(splash.isLoading())
        assertNull(counter())
        idle(1) // the request's 10 s timer: it stops waiting and placement "" sends it to the app-open path
        assertFalse(splash.isLoading())
        assertTrue(splash.timedOut)
        assertEquals(1, counter()) // round-robin counter of the app-open request
        assertEquals(listOf("onBannerShowFail()"), host.calls) // no onBannerShow, no onBannerRemoved
    }
}
