/*
 * Maps an identifier string to one of two AdController objects, checked in order, or to null when
 * neither constant matches.
 */
package ad.splash

import ads.appopen.AppOpenAdInitializer
import decoder.StringDecoder
import ad.mediation.IronSourceMediation

class AdTypeFactory {
    fun create(str: String): AdController? {
        if (str == StringDecoder.decode("", "")) {
            return IronSourceMediation
        }
        return if (str == StringDecoder.decode("", "")) {
            AppOpenAdInitializer
        } else null
    }
}
