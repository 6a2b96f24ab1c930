/*
 * Pairs a nativeId string with a Float floorPrice; as a plain class it compares by reference.
 */
package com.example.ad_lib.sdk.bean

class NativeIdBean(var floorPrice:Float,var nativeId:String){
}
