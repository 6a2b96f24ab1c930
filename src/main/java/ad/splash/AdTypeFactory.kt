package ad.splash

import ads.appopen.AppOpenAdInitializer
import decoder.StringDecoder
import ad.mediation.IronSourceMediation as MediationAdController

class AdTypeFactory {
    fun create(str: String): AdController? {
        if (str == StringDecoder.decode("", "")) {
            return MediationAdController
        }
        return if (str == StringDecoder.decode("", "")) {
            AppOpenAdInitializer
        } else null
    }
}
