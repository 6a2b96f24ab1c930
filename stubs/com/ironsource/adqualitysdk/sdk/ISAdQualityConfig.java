// Stand-in for IronSource Ad Quality's config: com.ironsource.adqualitysdk.sdk.ISAdQualityConfig (not the real SDK).
package com.ironsource.adqualitysdk.sdk;

public final class ISAdQualityConfig {
    final ISAdQualityInitListener initListener;

    private ISAdQualityConfig(ISAdQualityInitListener initListener) {
        this.initListener = initListener;
    }

    public static final class Builder {
        private ISAdQualityInitListener initListener;

        /** The stand-in has no test mode; the value has no effect. */
        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            initListener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(initListener);
        }
    }
}
