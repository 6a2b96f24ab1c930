package example

import android.app.Application
import com.example.ad_lib.sdk.WCommercialSDK

/** An example host: the game's Application starts the SDK. */
class ExampleGameApp : Application() {
    override fun onCreate() {
        super.onCreate()
        host("init") { WCommercialSDK.init(this) }
    }
}

/** Runs one SDK call and prints its refusal, if any, as a game's log would. */
fun host(job: String, call: () -> Any?) {
    try {
        println("host: $job -> ${call()}")
    } catch (e: Throwable) {
        println("host: $job refused: $e")
    }
}
