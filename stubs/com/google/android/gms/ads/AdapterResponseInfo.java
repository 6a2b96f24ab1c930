// Stand-in for Google Mobile Ads' adapter response info: com.google.android.gms.ads.AdapterResponseInfo (not the real SDK).
package com.google.android.gms.ads;

public abstract class AdapterResponseInfo {
    public abstract String getAdSourceName();
}
