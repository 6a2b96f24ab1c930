/*
 * Pairs a package name with a Double weight; both fields stay mutable.
 */
package com.example.ad_lib.sdk.bean

data class PromotionBean(
    var weight:Double,
    var packName:String,
)
