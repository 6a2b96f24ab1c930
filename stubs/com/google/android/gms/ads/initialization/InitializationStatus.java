// Stand-in for Google Mobile Ads' init status: com.google.android.gms.ads.initialization.InitializationStatus (not the real SDK; no members are read).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
