// Stand-in for Google Mobile Ads' paid-event callback: com.google.android.gms.ads.OnPaidEventListener (not the real SDK).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
