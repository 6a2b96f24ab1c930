/*
 * Holds an app id and server URL pair, compared and hashed on both fields together, so two configs
 * are equal only when both strings match.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class ThinkingConfig(
    var app_id: String,
    var server_url: String

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThinkingConfig) return false

        if (app_id != other.app_id) return false
        if (server_url != other.server_url) return false
        return true
    }


    override fun hashCode(): Int {
        var result = app_id.hashCode()
        // Multiplying by 31 before adding makes field order matter, so swapped values usually hash
        // differently.
        result = 31 * result + server_url.hashCode()
        return result
    }

    override fun toString(): String {
        return "${StringDecoder.decode("", "")}" +
                "$app_id${StringDecoder.decode("", "")}" +
                "$server_url)"
    }


}
