/*
 * Loads and shows one app open ad at a time as an AdTask. loadAd starts an asynchronous
 * AppOpenAd.load, keeps the loaded ad and its load time, and reports request, success or failure
 * with elapsed time through the AdCallback. showAd needs a live activity and a ready ad, and
 * forwards full-screen events to the listener stored by loadAd. Each paid event is sent to
 * ThinkingTracker, to Firebase through AppOpenAdInitializer.logAdRevenue, and to Adjust.
 */
package ads.appopen

import ad.show.AdManager2 as AdSdkHolder
import ad.splash.AdCallback
import ad.splash.AdTask
import app.ad.event.AdEventType
import app.ad.event.ThinkingTracker
import decoder.StringDecoder
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdManager : AdTask() {
    private var ad: AppOpenAd? = null
    private var loadTimeMillis: Long = 0


    override fun showAd(adId: String) {
        // The activity is read from a reference; if it is gone or no ready ad exists, nothing is
        // shown and no listener call is made.
        val activity = AdSdkHolder.activityRef.get()
        if (activity != null && isReady()) ad?.run {
            this.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() { listener?.reportFill(adId) }
                override fun onAdDismissedFullScreenContent() {
                    // Clearing the ad makes isReady false, so each loaded ad is shown at most
                    // once.
                    ad = null
                    listener?.handleClose(true, adId)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    ad = null
                    listener?.reportError(adError.code, adError.message, adId)
                }

                override fun onAdImpression() { listener?.handleEvent(adId) }
                override fun onAdShowedFullScreenContent() {}
            }
            ad?.show(activity)
        }
    }

    override fun isReady(): Boolean {
        // 4 hours is 14,400,000 ms; an ad loaded at time T is ready until just before T plus that.
        return ad != null && Date().time - loadTimeMillis < (1000L * 60 * 60 * 4) // 4 hours
    }

    override fun loadAd(adId: String?, callback: AdCallback?) {
        // A null or empty id ends here after reporting and tracking the error, so listener and
        // adId keep their earlier values.
        if (TextUtils.isEmpty(adId)) {
            callback?.reportBidResult()
            ThinkingTracker.track(
                AdEventType.ERROR,
                code = 999999,
                msg = (StringDecoder.decode("", ""))
            )


            return
        }
        this.durationMillis = System.currentTimeMillis()
        this.adId = adId
        this.listener = callback

        val request = AdRequest.Builder().build()
        // The isEmpty check above has already rejected null, so the non-null assertion holds.
        AppOpenAd.load(AdSdkHolder.application, adId!!, request, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                this@AppOpenAdManager.ad = ad

                ad?.setOnPaidEventListener { adValue ->
                    val eventName = (
                            StringDecoder.decode("", "")
                            )

                    val revenueInMicros = adValue.valueMicros
                    // Example: 2500 micros is 0.0025, which becomes 2.5 once scaled by 1000 below.
                    val valueInDollars = revenueInMicros / 1_000_000.0

                    val thinkingRevenue = valueInDollars * 1000
                    ThinkingTracker.trackIntStringDoubleEvent(thinkingRevenue.toDouble(), 4, eventName, (StringDecoder.decode("", "")))


                    AppOpenAdInitializer.logAdRevenue(adValue)

                    val responseInfo = this@AppOpenAdManager.ad?.responseInfo
                    val loadedAdapterResponseInfo = responseInfo?.loadedAdapterResponseInfo
                    // A fallback network name is used when the response has no adapter info.
                    val adSourceName = loadedAdapterResponseInfo?.adSourceName ?: ((StringDecoder.decode("", "")))

                    val adjustRevenue = AdjustAdRevenue(((StringDecoder.decode("", ""))))
                    adjustRevenue.setRevenue(adValue.valueMicros / 1_000_000.0, adValue.currencyCode)
                    adjustRevenue.setAdRevenueNetwork(adSourceName)
                    Adjust.trackAdRevenue(adjustRevenue)
                }

                // This timestamp is the start of the four-hour window checked by isReady.
                loadTimeMillis = Date().time
                val duration = System.currentTimeMillis() - durationMillis
                callback?.reportPrice(this@AppOpenAdManager, toSeconds(duration))
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                val errorCode = loadAdError.code
                val errorMessage = loadAdError.message
                val duration = System.currentTimeMillis() - durationMillis
                callback?.reportBidResult(errorCode, errorMessage, toSeconds(duration))
            }
        })

        // The load is asynchronous, so the request is reported before either load callback fires.
        callback?.reportRequest()
    }

    /**
     * Nothing is needed here because isReady already rejects ads past their age limit.
     */
    override fun onExpired() {}
}
