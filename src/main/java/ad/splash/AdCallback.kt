package ad.splash

/** Events an ad task reports while it loads and shows an ad. */
interface AdCallback {
    fun reportRequest()

    fun reportFill(adType: String? = null)

    fun handleEvent(adType: String? = null)

    fun reportPrice(adTask: AdTask, price: Float?)

    fun reportBidResult(code: Int? = null, message: String? = null, price: Float? = null)

    fun reportError(code: Int? = null, message: String? = null, adType: String? = null)

    fun handleClose(completed: Boolean, adType: String? = null)

    fun reportDismiss(adType: String? = null)
}
