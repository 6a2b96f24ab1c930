/*
 * Base for one ad load-and-show unit: subclasses implement readiness, loading, showing and expiry.
 * startTimeout arms a 60-second TimeoutTimer that moves a task still LOADING back to IDLE.
 */
package ad.splash

import android.os.CountDownTimer
import decoder.StringDecoder
import app.ad.event.AppLogger
import app.ad.event.Scheduler
import kotlin.math.roundToInt

abstract class AdTask {
    /** Puts a task that is still running after 60 seconds back to idle. */
    class TimeoutTimer(private val task: AdTask) : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (task.phase == AdState.LOADING) {
                AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
                task.phase = AdState.IDLE
            }
        }
    }

    var durationMillis: Long = 0

    var listener: AdCallback? = null

    var adId: String? = null

    var timer: TimeoutTimer? = null

    var phase: AdState = AdState.IDLE

    fun cancelTimer() {
        timer?.cancel()
    }

    abstract fun isReady(): Boolean

    abstract fun loadAd(adId: String?, callback: AdCallback?)

    abstract fun onExpired()

    abstract fun showAd(adId: String)

    fun startTimeout() {
        // The timer is built inside the posted runnable, so it is created on the thread Scheduler
        // runs.
        Scheduler.post({ startCountdown(this) })
    }

    companion object {
        fun toSeconds(j: Long): Float {
            // Clamps negatives and rounds to two decimals: 1234 ms gives 1.23, -5 gives 0.0.
            val result = if (j < 0) 0L else j
            return ((result.toFloat() / 1000.0f * 100.0f).roundToInt().toFloat() / 100.0f)
        }

        fun startCountdown(task: AdTask) {
            // Cancelling first keeps one countdown per task; a restart gets a full 60 seconds.
            task.timer?.cancel()
            val timer = TimeoutTimer(task)
            task.timer = timer
            timer.start()
        }
    }
}
