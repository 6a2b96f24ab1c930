/*
 * Pairs a splashId string with a Float floorPrice; as a plain class it compares by reference.
 */
package com.example.ad_lib.sdk.bean

class SplashIdBean(var floorPrice:Float,var splashId:String) {
}
