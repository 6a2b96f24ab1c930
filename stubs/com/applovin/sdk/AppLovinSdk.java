// Stand-in for AppLovin's SDK entry point: com.applovin.sdk.AppLovinSdk (not the real SDK).
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /** No mediation debugger in the stand-in; it only logs. */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "stand-in: mediation debugger not available");
    }
}
