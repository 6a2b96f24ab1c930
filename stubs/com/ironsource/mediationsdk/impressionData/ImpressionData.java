// Stand-in for IronSource's impression record: com.ironsource.mediationsdk.impressionData.ImpressionData (not the real SDK;
// the stand-in sends no impression data, so none is ever made).
package com.ironsource.mediationsdk.impressionData;

public abstract class ImpressionData {
    public abstract String getAdUnit();
    public abstract String getInstanceName();
    public abstract String getAdNetwork();
    public abstract String getPlacement();
    public abstract Double getRevenue();
}
