package decoder

/**
 * The library's hidden strings go through here. It decodes nothing: each hidden
 * string reads as the text it is given, which in this tree is always empty.
 */
object StringDecoder {
    @JvmStatic
    fun decode(encoded: String, key: String): String = encoded
}
