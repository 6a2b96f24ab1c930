// Stand-in for IronSource's ad info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo (not the real SDK; no members are read).
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
