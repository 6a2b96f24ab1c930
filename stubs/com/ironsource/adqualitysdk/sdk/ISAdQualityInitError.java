// Stand-in for IronSource Ad Quality's init error: com.ironsource.adqualitysdk.sdk.ISAdQualityInitError (not the real SDK; the stand-in's init never fails).
package com.ironsource.adqualitysdk.sdk;

public final class ISAdQualityInitError {
    private ISAdQualityInitError() {}
}
