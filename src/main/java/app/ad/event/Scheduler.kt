package app.ad.event

import android.os.Handler
import android.os.Looper

// Runs work on the main thread
object Scheduler {
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(block: () -> Unit) {
        handler.post(block)
    }

    // Runs now when already on the main thread, else posts
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
