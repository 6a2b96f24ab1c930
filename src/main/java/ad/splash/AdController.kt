/*
 * Abstract base for an ad controller: subclasses supply three hooks that build an AdTask, three
 * load hooks that return nothing, and initialization. Callers go through dispatch, the one entry
 * point that routes an ad-type string to the matching hook.
 */
package ad.splash

import android.app.Activity
import decoder.StringDecoder

abstract class AdController {
    /** Returns the task for the given ad type; types without a task are only triggered. */
    fun dispatch(str: String): AdTask? {
        // Matches on the hash first and then confirms with an exact equals. A different string
        // whose hashCode collides therefore falls through to the final null and triggers no hook.
        when (str.hashCode()) {
            -2130463047 -> {
                if (str == StringDecoder.decode("", "")) {
                    return createInterstitialTask()
                }
            }

            -1999289321 -> {
                if (str == StringDecoder.decode("", "")) {
                    loadExtraAd()
                    return null
                }
            }

            -1880997073 -> {
                if (str == StringDecoder.decode("", "")) {
                    return createRewardTask()
                }
            }

            81665115 -> {
                if (str == StringDecoder.decode("", "")) {
                    loadAuxiliaryAd()
                    return null
                }
            }

            1951953708 -> {
                if (str == StringDecoder.decode("", "")) {
                    return createBannerTask()
                }
            }

            1999208305 -> {
                if (str == StringDecoder.decode("", "")) {
                    loadSupplementaryAd()
                    return null
                }
            }
        }
        // Reached both for unknown strings and after a hash match whose equality check fails.
        return null
    }

    abstract fun createBannerTask(): AdTask?

    abstract fun initialize(activity: Activity, str: String)

    abstract fun loadSupplementaryAd()

    abstract fun createInterstitialTask(): AdTask?

    abstract fun loadExtraAd()

    abstract fun loadAuxiliaryAd()

    abstract fun createRewardTask(): AdTask?

    abstract fun isInitialized(): Boolean
}
