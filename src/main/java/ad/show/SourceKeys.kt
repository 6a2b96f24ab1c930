/*
 * Maps between six decoded source-name strings and the integer ids 1 through 6, which reportEvent
 * passes as the numeric source.
 */
package ad.show

import decoder.StringDecoder

object SourceKeys {
    val sourceAlpha = StringDecoder.decode("", "")
    val sourceBeta = StringDecoder.decode("", "")
    val sourceGamma = StringDecoder.decode("", "")

    init {
        // Decoded during initialization; the result is not kept.
        StringDecoder.decode("", "")
    }

    val sourceDelta = StringDecoder.decode("", "")
    val sourceEpsilon = StringDecoder.decode("", "")
    val sourceZeta = StringDecoder.decode("", "")

    /**
     * Comparisons run in the listed order and the first match wins. A null or unknown source
     * returns 0.
     */
    @JvmStatic fun sourceToId(source: String?): Int {
        return when {
            sourceDelta == source -> 1
            sourceBeta == source -> 2
            sourceGamma == source -> 3
            sourceAlpha == source -> 4
            sourceEpsilon == source -> 5
            sourceZeta == source -> 6
            else -> 0
        }
    }

    /**
     * Reverses sourceToId for ids 1 through 6. Any other id, including 0, returns sourceDelta, so
     * an unknown source sent through sourceToId and then this method comes back as sourceDelta.
     */
    fun idToSource(id: Int): String {
        return when (id) {
            1 -> sourceDelta
            2 -> sourceBeta
            3 -> sourceGamma
            4 -> sourceAlpha
            5 -> sourceEpsilon
            6 -> sourceZeta
            else -> sourceDelta
        }
    }
}
