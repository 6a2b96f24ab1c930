package ad

import ad.show.AdManager
import ad.show.AdManager2
import ad.splash.AdTypeFactory
import android.app.Activity
import android.os.Looper
import app.ad.event.PreferenceStore
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.AjConfig
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.RequestConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import org.junit.Assert.assertThrows
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.HostRecorder
import java.time.Duration

/** The SDK started once per JVM as far as the licence check lets it, then what follows the check, with a config built here. */
object AdSdk {
    val host = HostRecorder()
    val activity: Activity by lazy {
        val app = RuntimeEnvironment.getApplication()
        assertThrows(LinkageError::class.java) { WCommercialSDK.init(app) }
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        // registerSDKCallBack keeps activity and callback, then re-reads the config and meets the check again
        assertThrows(LinkageError::class.java) { WCommercialSDK.registerSDKCallBack(act, host.callBack) }
        AdManager2.loadSdks(app)
        act
    }

    fun initPlatforms() = AdManager.init(activity, SDKConfig("app-key", RequestConfig(""), AjConfig("", listOf()), null,
        GpConfig(false, null, null, null, null, null), null), AdTypeFactory())

    /** Preferences as on a fresh install: the one key "" holds nothing yet. */
    fun freshPrefs() = PreferenceStore.getInstance().prefs.edit().clear().commit()

    fun counter() = PreferenceStore.getInstance().prefs.all[""]

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
