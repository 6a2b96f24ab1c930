package testsupport

import com.example.ad_lib.sdk.WCommercialSDKCallBack
import java.lang.reflect.Proxy

/** A game host's callback that records each call as "name(arg,arg)", in order. */
class HostRecorder {
    val calls: MutableList<String> = mutableListOf()

    val callBack: WCommercialSDKCallBack = Proxy.newProxyInstance(
        WCommercialSDKCallBack::class.java.classLoader, arrayOf(WCommercialSDKCallBack::class.java)
    ) { _, method, args ->
        calls += method.name + (args?.joinToString(",", "(", ")") ?: "()")
        null
    } as WCommercialSDKCallBack

    fun named(name: String): List<String> = calls.filter { it.startsWith("$name(") }
}
