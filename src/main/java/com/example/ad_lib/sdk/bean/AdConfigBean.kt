/*
 * Holds one ad configuration entry made of four strings, compared by value. equals, hashCode and
 * toString are written out by hand, and equals and hashCode cover the same four fields in the same
 * order. So entries that match on all four collapse into one in a HashSet.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class AdConfigBean(
    var name: String,
    var type: String,
    var business: String,
    var adPosition: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdConfigBean) return false

        if (name != other.name) return false
        if (type != other.type) return false
        if (business != other.business) return false
        if (adPosition != other.adPosition) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field's hash into the result, multiplying by 31 at each step. Every field
        // that equals compares feeds in, so equal beans always hash alike.
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + business.hashCode()
        result = 31 * result + adPosition.hashCode()
        return result
    }

    override fun toString(): String {
        // Builds the text by alternating decoded label pieces with the raw field values, then
        // closes with a parenthesis.
        return StringDecoder.decode("", "") + name +
                StringDecoder.decode("", "") + type +
                StringDecoder.decode("", "") + business +
                StringDecoder.decode("", "") + adPosition + ")"
    }


}
