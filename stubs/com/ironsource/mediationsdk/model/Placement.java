// Stand-in for IronSource's placement: com.ironsource.mediationsdk.model.Placement (not the real SDK; no members are read).
package com.ironsource.mediationsdk.model;

public class Placement {
}
