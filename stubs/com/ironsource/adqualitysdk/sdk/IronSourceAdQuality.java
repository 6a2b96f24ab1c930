// Stand-in for IronSource Ad Quality's entry point: com.ironsource.adqualitysdk.sdk.IronSourceAdQuality (not the real SDK).
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

public final class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    private IronSourceAdQuality() {}

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up here; init completes at once. */
    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        if (config != null && config.initListener != null) config.initListener.adQualitySdkInitSuccess();
    }
}
