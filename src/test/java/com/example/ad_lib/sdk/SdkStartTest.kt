package com.example.ad_lib.sdk

import ad.show.AdManager2
import android.app.Activity
import android.util.Log
import app.ad.event.AdvertisingIdStore
import app.ad.event.PreferenceStore
import app.ad.event.ThinkingTracker
import app.network.NetworkMonitor
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.AdjustAttribution
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import testsupport.HostRecorder

/** Starts the SDK once per test JVM; init stops at the licence check (FoolTools refuses here). */
internal fun startSdk() {
    if (!AdManager2.isInitialized) assertThrows(LinkageError::class.java) { WCommercialSDK.init(RuntimeEnvironment.getApplication()) }
}

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    @Test
    fun initStopsAtLicenceCheckThenRunsWhatFollows() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("", WCommercialSDK.getGaId())
        WCommercialSDK.registerSDKCallBack(Robolectric.buildActivity(Activity::class.java).get(), HostRecorder().callBack)
        assertNull(AdManager2.callBack) // a host registered before init is not kept
        ShadowLog.clear()
        assertThrows(UnsatisfiedLinkError::class.java) { WCommercialSDK.init(app) }
        assertTrue(AdManager2.isInitialized)
        // the advertising id fetch init started fails without Play services and is logged
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowLog.getLogs().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf(Log.DEBUG), ShadowLog.getLogs().map { it.type })
        assertNull(AdvertisingIdStore.advertisingId)
        // the connectivity service's name is hidden (""): getSystemService gives null
        assertThrows(NullPointerException::class.java) { NetworkMonitor.register() }
        // without analytics every analytics call reaches the licence check (ensureConfig)
        assertThrows(NoClassDefFoundError::class.java) { StatisticsUtils.trackEvent("x") }

        val observers = (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount
        AdManager2.loadSdks(app) // config unreadable (asset name hidden): no analytics, attribution or billing; splash lifecycle registered
        assertFalse(ThinkingTracker.enabled)
        assertEquals(observers + 1, (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount)

        WCommercialSDK.setSplashAdDisable(true)
        assertThrows(NoClassDefFoundError::class.java) { AdManager2.onDeferredInit() }
        assertEquals(0, PreferenceStore.getInstance().getInt(""))
        // all preference keys read "": the counter now holds the splash switch's and the id's key
        assertThrows(ClassCastException::class.java) { WCommercialSDK.isSplashAdDisable() }
        assertThrows(ClassCastException::class.java) { WCommercialSDK.getGaId() }

        // an attribution that comes before the host registers is told to it when it registers
        assertThrows(NoClassDefFoundError::class.java) { AdManager2.onAttributionChanged(AdjustAttribution()) }
        val host = HostRecorder()
        assertThrows(NoClassDefFoundError::class.java) { WCommercialSDK.registerSDKCallBack(Robolectric.buildActivity(Activity::class.java).get(), host.callBack) }
        assertEquals(listOf("onAdjustCallBack(true)"), host.calls)
    }
}
