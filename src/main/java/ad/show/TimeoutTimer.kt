package ad.show

import android.os.CountDownTimer

/** Adjust attribution timeout: when it runs out, a late attribution no longer restarts the splash flow. */
class TimeoutTimer : CountDownTimer(10000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        AdManager2.onTimeout()
    }
}
