// TEST HOOK for the IronSource stand-in (not part of any real SDK).
// Default: no fill. A test may turn fill on so loads succeed and shows run (opened, succeeded/rewarded, closed).
package com.ironsource.mediationsdk;

public final class IronSourceTestHook {
    static boolean fill;

    private IronSourceTestHook() {}

    /** Whether later loads (interstitial, rewarded video, banner) get an ad. */
    public static void setFill(boolean on) {
        fill = on;
    }

    /** Back to the default: no fill and no loaded interstitial / rewarded video. Listeners stay set. */
    public static void reset() {
        fill = false;
        IronSource.interstitialReady = false;
        IronSource.rewardedVideoAvailable = false;
    }
}
