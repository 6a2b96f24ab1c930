/*
 * Starts the Mobile Ads SDK for the app open ad flow and reports ad revenue to Firebase Analytics.
 * As an AdController it only handles startup: every task factory returns null and every loader
 * does nothing. The initialized flag is set only in the SDK completion callback, which then runs
 * the pending ad retry check and tracks duration. logAdRevenue is called per paid event; it logs
 * each impression and adds small amounts to a persisted total until that total is large enough to
 * report.
 */
package ads.appopen

import ad.show.AdRetryManager
import ad.splash.AdController
import ad.splash.AdTask
import app.ad.event.AppLogger
import app.ad.event.PreferenceStore
import app.ad.event.ThinkingTracker
import decoder.StringDecoder
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object AppOpenAdInitializer : AdController() {
    @JvmField
    var initialized = false


    /**
     * The activity and adId are ignored; startup only needs a context.
     */
    override fun initialize(activity: Activity, adId: String) {
        initialize(activity)
    }

    override fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun initialize(context: Context) {
        // The flag becomes true only when the SDK reports completion, not when this call returns.
        if (initialized) return
        MobileAds.initialize(context, ::onInitializationComplete)
    }

    @JvmStatic
    fun onInitializationComplete(status: InitializationStatus) {
        initialized = true
        AppLogger.log(StringDecoder.decode("", ""))

        // Pending ads are rechecked only once the SDK has finished starting.
        AdRetryManager.checkPendingAds()

        ThinkingTracker.trackDuration(StringDecoder.decode("", ""))
    }


    @JvmStatic
    fun logAdRevenue(adValue: AdValue) {
        val firebaseAnalytics = Firebase.analytics
        val impressionParams = Bundle()
        // Converts micros to currency units, e.g. 2500 micros becomes 0.0025.
        val adValue2 = adValue.valueMicros/1000000.0

        impressionParams.putDouble(StringDecoder.decode("", ""), adValue2)
        impressionParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))

        val precision = when (adValue.precisionType) {
            AdValue.PrecisionType.UNKNOWN -> StringDecoder.decode("", "")
            AdValue.PrecisionType.ESTIMATED -> StringDecoder.decode("", "")
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> StringDecoder.decode("", "")
            AdValue.PrecisionType.PRECISE -> StringDecoder.decode("", "")
            else -> StringDecoder.decode("", "")
        }
        impressionParams.putString(StringDecoder.decode("", ""), precision)

        firebaseAnalytics.logEvent(StringDecoder.decode("", ""), impressionParams)

        // Revenue is accumulated and only reported once it reaches 0.01
        val totalRevenue = PreferenceStore.getInstance().getFloat(StringDecoder.decode("", "")) + adValue2.toFloat()

        // Example: a stored 0.008 plus 0.0025 gives 0.0105, so it is reported and the total reset;
        // 0.008 plus 0.001 gives 0.009, which is stored for the next event.
        if (totalRevenue >= 0.01f) {
            val params = Bundle()
            params.putDouble(StringDecoder.decode("", ""), totalRevenue.toDouble())
            params.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            firebaseAnalytics.logEvent(StringDecoder.decode("", ""), params)

            // putFloat takes the value first and the key second.
            PreferenceStore.getInstance().putFloat(0.0f, StringDecoder.decode("", ""))
        } else {
            PreferenceStore.getInstance().putFloat(totalRevenue, StringDecoder.decode("", ""))
        }
    }

    /**
     * This controller supplies no ad tasks of any kind.
     */
    override fun createBannerTask(): AdTask? = null
    override fun loadSupplementaryAd() {}
    override fun createRewardTask(): AdTask? = null
    override fun loadAuxiliaryAd() {}
    override fun loadExtraAd() {}
    override fun createInterstitialTask(): AdTask? = null
}
