/*
 * Pairs a token string with a list of Long keys, and compares both fields by value.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class AjConfig(
    var token : String,
    var key : List<Long>
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AjConfig) return false

        if (token != other.token) return false
        // List equality checks elements one by one in order, so the same numbers in a different
        // order make two configs unequal.
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        var result = token.hashCode()
        // The key list's hash depends on element order, which matches how equals treats it.
        result = 31 * result + key.hashCode()
        return result
    }

    override fun toString(): String {
        return StringDecoder.decode("", "") + token +
                StringDecoder.decode("", "") + key + ")"
    }


}
