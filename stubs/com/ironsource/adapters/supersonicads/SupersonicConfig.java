// Stand-in for IronSource's adapter config: com.ironsource.adapters.supersonicads.SupersonicConfig (not the real SDK).
package com.ironsource.adapters.supersonicads;

public final class SupersonicConfig {
    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    private SupersonicConfig() {}

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    /** No ad network behind the stand-in, so the callback mode has no effect. */
    public void setClientSideCallbacks(boolean clientSide) {}
}
