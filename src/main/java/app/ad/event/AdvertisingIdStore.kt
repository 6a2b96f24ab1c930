/*
 * Caches the advertising ID in memory and in PreferenceStore, and refreshes it from Google Play
 * services on a background coroutine. fetchAdvertisingId writes the shared advertisingId field and
 * the stored value, then calls ThinkingTracker.login. loadAdvertisingId reads the field first and
 * falls back to the stored preference.
 */
package app.ad.event

import decoder.StringDecoder
import android.app.Application
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdvertisingIdStore {

    var advertisingId: String? = null

    @JvmStatic
    fun loadAdvertisingId(): String? {
        // Null and empty both count as missing, so an empty cached value triggers a preferences
        // read, which may still return null.
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = PreferenceStore.getInstance().prefs.getString(StringDecoder.decode("", ""), null)
        }
        return advertisingId
    }

    @JvmStatic
    fun fetchAdvertisingId(application: Application) {
        // getAdvertisingIdInfo blocks, so it runs on the IO dispatcher; this method returns at
        // once and the field is set later.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            // Each failure is logged and becomes null, which leaves the previous advertisingId and
            // the stored value untouched and skips login.
            val advertisingIdInfo = try {
                AdvertisingIdClient.getAdvertisingIdInfo(application)
            } catch (e: IOException) {
                AppLogger.log(StringDecoder.decode("", ""))
                null
            } catch (e: GooglePlayServicesNotAvailableException) {
                AppLogger.log(StringDecoder.decode("", ""))
                null
            } catch (e: Exception) {
                AppLogger.log(StringDecoder.decode("", "") + e)
                null
            }
            if (advertisingIdInfo != null) {
                advertisingId = advertisingIdInfo.id
                AppLogger.log(StringDecoder.decode("", "") + advertisingId + StringDecoder.decode("", ""))
                // A null or empty ID still overwrites the field but is not persisted, so a later
                // loadAdvertisingId reloads the previously stored value.
                if (!TextUtils.isEmpty(advertisingId)) PreferenceStore.getInstance().putString(StringDecoder.decode("", ""), advertisingId!!)
                ThinkingTracker.login()
            }
        }
    }
}
