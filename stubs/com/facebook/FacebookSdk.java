// Stand-in for the Facebook SDK's set-up entry point (not the real SDK): marks the SDK initialized and
// calls the callback at once; nothing is fetched from Facebook.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public interface InitializeCallback {
        void onInitialized();
    }

    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
