/*
 * Robolectric tests for the SDK's messaging and device entry points. Each test calls startSdk,
 * which takes the SDK as far as the licence check lets it go and returns the Activity plus a
 * HostRecorder whose calls list collects every callback string sent to the host. FcmTest covers
 * token requests and the delayed notification-permission request. MessagingServiceTest follows the
 * messaging service from new tokens through a WorkManager job to a notification, and DeviceTest
 * covers vibration, the loading dialog and the custom toast.
 */
package app

import ad.show.AdManager2
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.ad.event.ToastHelper
import app.ui.dialog.LoadingDialog
import com.example.ad_lib.R
import com.example.ad_lib.firebase.MyFirebaseMessagingService
import com.example.ad_lib.firebase.MyWorker
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.ShareMethod
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FcmTest {
    @Test
    fun tokenAndNotificationPermission() {
        val (act, host) = startSdk()
        // The token task completes asynchronously, so idle() drains the main looper before the
        // single host call is read.
        WCommercialSDK.requestFCMToken(); idle()
        // The expected string is built from the same FirebaseMessaging token result, so the test
        // holds for whatever token the library returns; on success the error field is null.
        assertEquals("onFCMTokenCallBack(true,${FirebaseMessaging.getInstance().token.result},null)", host.calls.single())
        // Feeding a failed task straight into onFcmTokenComplete shows the failure shape: false, a
        // null token, and the exception's message (offline) as the third field.
        AdManager2.onFcmTokenComplete(true, Tasks.forException<String>(Exception("offline")))
        assertEquals("onFCMTokenCallBack(false,null,offline)", host.calls.last())
        val open = Intent(act, Activity::class.java)
        WCommercialSDK.initFirebaseMessage(act, open)
        // initFirebaseMessage keeps the very Intent passed in, not a copy, so flags set on it
        // later are visible through the test's own reference.
        assertSame(open, AdManager2.pendingIntent)
        // The permission request is posted with a delay: 1799 ms pass without it running, and the
        // next millisecond (1800 ms in total) runs it.
        shadowOf(act.mainLooper).idleFor(Duration.ofMillis(1799))
        // the permission's name is hidden (""): asking for it is refused
        assertThrows(IllegalArgumentException::class.java) { shadowOf(act.mainLooper).idleFor(Duration.ofMillis(1)) }
        idle()
        // A result for request code 999 with no grant entries adds no host callback, so only the
        // two token callbacks remain.
        WCommercialSDK.onRequestPermissionsResult(999, arrayOf(""), intArrayOf())
        assertEquals(2, host.calls.size)
    }
}

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    @Test
    fun messagesAndNewToken() {
        val app = RuntimeEnvironment.getApplication()
        // WorkManager is given a default Configuration before the service runs, so the service's
        // enqueue and the later getWorkInfosByTag use the same instance.
        WorkManager.initialize(app, Configuration.Builder().build())
        val (act, host) = startSdk()
        val open = Intent(act, Activity::class.java)
        WCommercialSDK.initFirebaseMessage(act, open)
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The empty token produces no callback; only t1 reaches the host.
        service.onNewToken("")
        service.onNewToken("t1")
        assertEquals(listOf("onFCMTokenCallBack(true,t1,null)"), host.calls)
        // A data-only message (k to v, no notification part) queues a MyWorker job tagged with the
        // worker's class name.
        service.onMessageReceived(RemoteMessage("s", mapOf("k" to "v"), null))
        var state: WorkInfo.State? = null
        // This polls up to 100 times, idling the looper and sleeping 50 ms each round, which gives
        // the worker about five seconds to reach SUCCEEDED; single() also requires exactly one job
        // under that tag.
        repeat(100) {
            if (state != WorkInfo.State.SUCCEEDED) { idle(); Thread.sleep(50)
                state = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker::class.java.name).get().single().state }
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        // the notification manager's service name is hidden (""): the notification is built but never posted
        assertThrows(NullPointerException::class.java) {
            service.onMessageReceived(RemoteMessage("s", emptyMap(), RemoteMessage.Notification("T", "B")))
        }
        // The masked value is non-zero only if the open Intent carries FLAG_ACTIVITY_CLEAR_TOP.
        assertNotEquals(0, open.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Neither message left a notification in the shadow notification manager.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }
}

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    @Test
    fun vibrateDialogAndToast() {
        // Logging is switched on before any Activity is registered, so the five calls below each
        // leave an entry under the empty tag, with levels in the order asserted next.
        WCommercialSDK.setOpenLog(true)
        WCommercialSDK.vibrate(10)
        WCommercialSDK.vibrate(longArrayOf(0, 10), -1)
        WCommercialSDK.vibrateCancel()
        WCommercialSDK.loginFB()
        WCommercialSDK.shareMessage("t", "u", ShareMethod.Type_System)
        assertEquals(listOf(Log.ERROR, Log.DEBUG, Log.ERROR, Log.ERROR, Log.DEBUG), ShadowLog.getLogsForTag("").map { it.type })
        // Once startSdk has registered an Activity, the vibrate calls go further and throw instead
        // of only logging.
        startSdk()
        // the vibrator's service name is hidden (""): no vibrator is found
        assertThrows(NullPointerException::class.java) { WCommercialSDK.vibrate(10) }
        assertThrows(NullPointerException::class.java) { WCommercialSDK.vibrate(longArrayOf(0, 10), -1) }
        assertThrows(NullPointerException::class.java) { WCommercialSDK.vibrateCancel() }
        // The OnMain variants act at once here: no looper idle is needed between each call and its
        // assertion.
        AdManager2.showLoadingDialogOnMain()
        val dialog = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) is ProgressBar)
        AdManager2.dismissLoadingDialogOnMain()
        assertFalse(dialog.isShowing)
        // showToast uses a custom view, so the text is read from its tv_toast TextView rather than
        // from the toast's own text.
        ToastHelper.showToast("hi")
        assertEquals("hi", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast)!!.text)
    }
}
