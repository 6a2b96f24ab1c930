// Stand-in for IronSource's impression data callback: com.ironsource.mediationsdk.impressionData.ImpressionDataListener (not the real SDK).
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpression(ImpressionData impressionData);
}
