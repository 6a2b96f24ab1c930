// Stand-in for Google Mobile Ads' init callback: com.google.android.gms.ads.initialization.OnInitializationCompleteListener (not the real SDK).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
