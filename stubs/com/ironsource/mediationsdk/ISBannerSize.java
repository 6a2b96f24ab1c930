// Stand-in for IronSource's banner size: com.ironsource.mediationsdk.ISBannerSize (not the real SDK).
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {}

    /** The stand-in draws no ad, so the size mode has no effect. */
    public void setAdaptive(boolean adaptive) {}
}
