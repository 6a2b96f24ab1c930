// Stand-in for Google Mobile Ads' response info: com.google.android.gms.ads.ResponseInfo (not the real SDK; the stand-in's ads carry none).
package com.google.android.gms.ads;

public abstract class ResponseInfo {
    public abstract AdapterResponseInfo getLoadedAdapterResponseInfo();
}
