/*
 * Covers sharing, Facebook login and the review request, and defines the two helpers that other
 * test files import: startSdk and idle. startSdk runs init and registerSDKCallBack into their
 * expected LinkageError and returns the Activity together with a fresh HostRecorder. idle drains
 * the main looper so that posted callbacks arrive before assertions read host.calls. The Facebook
 * flows are steered by FacebookTestHook's fields (shareSucceeds, cancels, loginToken,
 * graphAnswers), which keep their values until reset, so the tests reset them between steps.
 */
package app

import ad.show.AdManager2
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.AccessToken
import com.facebook.FacebookTestHook
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.HostRecorder

/** init is refused by the licence check; what comes after it runs in its public form. Once per JVM. */
internal fun startSdk(): Pair<Activity, HostRecorder> {
    // Both calls end in LinkageError, yet registerSDKCallBack has stored the Activity by then, as
    // the assertSame below checks.
    assertThrows(LinkageError::class.java) { WCommercialSDK.init(RuntimeEnvironment.getApplication()) }
    // setup() takes the Activity through its lifecycle to resumed, so the SDK can start activities
    // from it.
    val act = Robolectric.buildActivity(Activity::class.java).setup().get()
    val host = HostRecorder()
    assertThrows(LinkageError::class.java) { WCommercialSDK.registerSDKCallBack(act, host.callBack) }
    assertSame(act, AdManager2.activityRef.get())
    return act to host
}

/**
 * idle() runs only tasks that are already due on the main looper; delayed tasks need idleFor, as
 * FcmTest does.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @Test
    fun shareMessageByEachMethod() {
        val (act, host) = startSdk()
        val sa = shadowOf(act)
        // Each share is sent, the looper is drained and the next activity started for result is
        // taken; every share must use request code 999999, the code onActivityResult is called
        // with below.
        fun sent(m: ShareMethod): Intent {
            WCommercialSDK.shareMessage("t", "u", m); idle()
            return sa.getNextStartedActivityForResult().also { assertEquals(999999, it.requestCode) }.intent
        }
        // target package names are hidden (""): the named apps are never found, so a chooser opens
        for (m in listOf(ShareMethod.Type_Messenger, ShareMethod.Type_WhatsApp, ShareMethod.Type_Twitter)) {
            val chooser = sent(m)
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the real send intent, whose text joins title and url with a
            // newline: t and u give t\nu.
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("t\nu", send.getStringExtra(""))
            assertEquals("", send.action)
        }
        // with a package under the name the code looks up (""), the intent is aimed at it
        shadowOf(act.packageManager).installPackage(PackageInfo().apply { packageName = "" })
        assertEquals("", sent(ShareMethod.Type_WhatsApp).`package`)
        // The system share never sets a package.
        assertNull(sent(ShareMethod.Type_System).`package`)
        // Facebook's dialog can't be reached here: its error falls back to the system share
        assertNull(sent(ShareMethod.Type_FaceBook).`package`)
        // RESULT_OK for 999999 gives a single onShareCallBack(true,null); none of the earlier
        // shares had produced a callback of their own.
        WCommercialSDK.onActivityResult(999999, Activity.RESULT_OK, null)
        assertEquals(listOf("onShareCallBack(true,null)"), host.calls)
        // With shareSucceeds the Facebook share reports true, and with cancels it reports false;
        // neither starts an activity, as the null on the next started activity shows.
        FacebookTestHook.shareSucceeds = true
        WCommercialSDK.shareMessage("t", "u", ShareMethod.Type_FaceBook); idle()
        FacebookTestHook.reset(); FacebookTestHook.cancels = true
        WCommercialSDK.shareMessage("t", "u", ShareMethod.Type_FaceBook); idle()
        assertNull(sa.getNextStartedActivityForResult())
        assertEquals(listOf("onShareCallBack(true,null)", "onShareCallBack(true,null)", "onShareCallBack(false,null)"), host.calls)
    }
}

@RunWith(RobolectricTestRunner::class)
class FacebookLoginTest {
    @Test
    fun loginFB() {
        val (_, host) = startSdk()
        // There is no Facebook info before a successful login.
        assertNull(WCommercialSDK.getFaceBookInfo())
        // With default hook values the first login ends in onFbError, and the second, with cancels
        // set, ends in onFbCancel.
        WCommercialSDK.loginFB(); idle()
        FacebookTestHook.cancels = true
        WCommercialSDK.loginFB(); idle()
        FacebookTestHook.reset()
        FacebookTestHook.loginToken = AccessToken("tok")
        // profile and avatar keys are hidden (""): an answer whose "" holds no picture still logs in
        FacebookTestHook.graphAnswers["me"] = JSONObject().put("", "7")
        WCommercialSDK.loginFB(); idle()
        val me = JSONObject().put("", JSONObject().put("", JSONObject().put("", "pic")))
        FacebookTestHook.graphAnswers["me"] = me
        WCommercialSDK.loginFB(); idle()
        // Every key is "", so me's "" entry is the nested object, and optString gives that
        // object's JSON text, which becomes both id and name.
        val id = me.optString("")
        assertEquals(listOf("onFbError(Facebook login not reachable (stand-in))", "onFbCancel()", "onFbSuccess(FaceBookInfo(id=7, name=7, avatarUrl=))",
            "onFbSuccess(FaceBookInfo(id=$id, name=$id, avatarUrl=pic))"), host.calls)
        // An answer under "/" plus the id provides a separate avatar lookup, and its value
        // replaces the picture taken from me.
        FacebookTestHook.graphAnswers["/$id"] = JSONObject().put("", JSONObject().put("", "avatar"))
        WCommercialSDK.loginFB(); idle()
        assertEquals("onFbSuccess(FaceBookInfo(id=$id, name=$id, avatarUrl=avatar))", host.calls.last())
        // getFaceBookInfo returns the info from the last successful login.
        assertEquals("avatar", WCommercialSDK.getFaceBookInfo()!!.avatarUrl)
    }
}

@RunWith(RobolectricTestRunner::class)
class ReviewTest {
    @Test
    fun requestReview() {
        val (act, host) = startSdk()
        WCommercialSDK.requestReview(act); idle()
        // The review request fails with code -1 and a message beginning as shown; the whole call
        // string doubles as the assertion's failure message.
        assertTrue(host.calls.single(), host.calls.single().startsWith("onReviewTriggerFail(-1: Review Error(-1): The Play Store app"))
    }
}
