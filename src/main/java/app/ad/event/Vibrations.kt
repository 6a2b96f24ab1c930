/*
 * Stops or starts vibration on the device's default vibrator. Each method obtains the Vibrator the
 * same way: from API level S onward through VibratorManager.defaultVibrator, and before that
 * through the older vibrator system service. It then calls the deprecated duration or pattern
 * vibrate calls.
 */
package app.ad.event

import decoder.StringDecoder
import android.app.Application
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

object Vibrations {
    @JvmStatic
    fun cancelVibration(application: Application) {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = application.getSystemService(StringDecoder.decode("", ""))
            (vm as VibratorManager).defaultVibrator
        } else
            application.getSystemService(StringDecoder.decode("", "")) as Vibrator

        // Only cancel is wrapped, and its exceptions are printed and swallowed; exceptions from
        // the vibrate calls below reach the caller.
        try {
            vibrator.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun vibrate(application: Application, durationMs: Long) {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = application.getSystemService(StringDecoder.decode("", ""))
            (vm as VibratorManager).defaultVibrator
        } else
            application.getSystemService(StringDecoder.decode("", "")) as Vibrator

        @Suppress("DEPRECATION")
        vibrator.vibrate(durationMs)
    }

    @JvmStatic
    fun vibratePattern(application: Application, pattern: LongArray, repeat: Int) {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = application.getSystemService(StringDecoder.decode("", ""))
            (vm as VibratorManager).defaultVibrator
        } else
            application.getSystemService(StringDecoder.decode("", "")) as Vibrator

        // repeat is the index in pattern where repetition restarts, or -1 to play once; for
        // example [0, 200, 100, 200] with -1 waits 0 ms, vibrates 200 ms, pauses 100 ms, then
        // vibrates 200 ms once.
        @Suppress("DEPRECATION")
        vibrator.vibrate(pattern, repeat)
    }
}
