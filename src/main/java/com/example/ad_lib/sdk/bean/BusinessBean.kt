/*
 * Names a business with an app key that defaults to an empty string, and compares both fields by
 * value.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class BusinessBean(
    var name: String,
    var appKey: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BusinessBean) return false

        if (name != other.name) return false
        // Two beans with the same name but different app keys are unequal, and that includes one
        // that kept the default key.
        if (appKey != other.appKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + appKey.hashCode()
        return result
    }

    override fun toString(): String {
        // Alternates decoded label pieces with name and appKey, then ends with a closing
        // parenthesis.
        return StringDecoder.decode("", "") + name +
                StringDecoder.decode("", "") + appKey + ")"
    }


}
