/*
 * Formats the current local date and time as a string with one shared formatter built from a
 * decoded pattern.
 */
package app.ad.event

import decoder.StringDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object TimestampUtil {
    @JvmField
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(StringDecoder.decode("", ""))

    @JvmStatic
    fun now(): String = LocalDateTime.now().format(formatter)
}
