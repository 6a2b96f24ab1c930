/*
 * Wraps a single app name string; as a data class it compares by value.
 */
package com.example.ad_lib.sdk.bean

data class RequestConfig(
    var app_name:String
)
