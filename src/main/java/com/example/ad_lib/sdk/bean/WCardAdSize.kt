/*
 * Describes an ad size by pixel width, height and a label, with two preset sizes shared through
 * the companion object.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

class WCardAdSize (var width: Int, var height: Int, var sizeName: String) {

    companion object {
        // 640x360 规格
        val SIZE640X360 = WCardAdSize(640, 360, StringDecoder.decode("", ""))


        // 300x250 规格
        val SIZE300X250 = WCardAdSize(300, 250, StringDecoder.decode("", ""))



    }
}
