// Stand-in for IronSource's init callback: com.ironsource.mediationsdk.sdk.InitializationListener (not the real SDK).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
