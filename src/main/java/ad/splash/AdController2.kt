package ad.splash

/** A task whose ad is a banner on screen. */
abstract class AdController2 : AdTask() {
    abstract fun clearBanner()
}
