// Stand-in for Google Mobile Ads' paid-event value: com.google.android.gms.ads.AdValue (not the real SDK;
// the stand-in's ads send no paid event, so none is ever made).
package com.google.android.gms.ads;

public abstract class AdValue {
    public interface PrecisionType {
        int UNKNOWN = 0;
        int ESTIMATED = 1;
        int PUBLISHER_PROVIDED = 2;
        int PRECISE = 3;
    }

    public abstract int getPrecisionType();
    public abstract String getCurrencyCode();
    public abstract long getValueMicros();
}
