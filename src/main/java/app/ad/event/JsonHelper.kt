/*
 * One shared Gson instance parses JSON into classes and serializes objects back.
 */
package app.ad.event

import com.google.gson.Gson

object JsonHelper {
    private val gson = Gson()

    fun <T> fromJson(text: String?, clazz: Class<T>): T? = gson.fromJson(text, clazz)

    fun format(any: Any?): String = gson.toJson(any)
}
