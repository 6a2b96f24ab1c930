/*
 * Pairs an ad privacy string with a nullable list of custom ad entries, so a missing list differs
 * from an empty one.
 */
package com.example.ad_lib.sdk.bean

data class CustomConfig(
    var adPrivacy: String,//广告隐私协议
    var adCustomList: List<CustomAdConfig>?
) {

}
