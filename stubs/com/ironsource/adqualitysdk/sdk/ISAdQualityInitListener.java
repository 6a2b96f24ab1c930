// Stand-in for IronSource Ad Quality's init callback: com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener (not the real SDK).
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();
    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
