// Stand-in for the Adjust SDK's start-up configuration (not the real SDK): keeps the attribution listener
// (AdjustTestHook.setAttribution tells it); no attribution service reads the rest.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public OnAttributionChangedListener onAttributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }
}
