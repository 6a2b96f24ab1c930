package ad

import ad.show.AdManager
import ad.show.AdManager2
import ad.splash.AdTypeFactory
import android.os.Looper
import app.ad.event.PreferenceStore
import app.startSdk
import com.example.ad_lib.sdk.bean.AjConfig
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.RequestConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The SDK started once per JVM as far as the licence check lets it, then what follows the check, with a config built here. */
object AdSdk {
    private val started by lazy { startSdk().also { AdManager2.loadSdks(RuntimeEnvironment.getApplication()) } }
    val host get() = started.second
    val activity get() = started.first

    fun initPlatforms() = AdManager.init(activity, SDKConfig("app-key", RequestConfig(""), AjConfig("", listOf()), null,
        GpConfig(false, null, null, null, null, null), null), AdTypeFactory())

    /** Preferences as on a fresh install: the one key "" holds nothing yet. */
    fun freshPrefs() = PreferenceStore.getInstance().prefs.edit().clear().commit()

    fun counter() = PreferenceStore.getInstance().prefs.all[""]

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
