// Stand-in for the Adjust SDK's attribution data (not the real SDK): the fields the code reads.
package com.adjust.sdk;

public class AdjustAttribution {
    public String campaign;
    public String creative;
    public String adid;
}
