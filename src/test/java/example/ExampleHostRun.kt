package example

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Starts the example host under Robolectric (its Android host here): `mvn -q test -Dtest=ExampleHostRun`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleGameApp::class)
class ExampleHostRun {
    @Test
    fun run() {
        val controller = Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
        host("idle 5 s") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) }
        controller.pause().stop().destroy()
    }
}
