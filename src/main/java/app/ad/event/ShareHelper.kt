/*
 * Shares a quote and a URL through a chosen channel and reports the outcome to AdManager2.callBack
 * and ThinkingTracker. share records the method and tracks its code. It then either hands off to
 * the Facebook SDK dialog or builds a send intent aimed at the matching app, using a chooser when
 * that app is missing or the launch throws. Any Facebook failure falls back to a system share. The
 * host Activity must forward onActivityResult here, because both the Facebook callbackManager and
 * the 999999 intent result are handled there.
 */
package app.ad.event

import decoder.StringDecoder
import ad.show.AdManager2
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

object ShareHelper {
    @JvmField
    var shareMethod: ShareMethod = ShareMethod.Type_System
    @JvmField
    var callbackManager: CallbackManager? = null

    @JvmStatic
    fun getShareCode(): Int {
        return when (shareMethod) {
            ShareMethod.Type_Messenger -> 0
            ShareMethod.Type_WhatsApp  -> 1
            ShareMethod.Type_FaceBook  -> 2
            ShareMethod.Type_Twitter   -> 3
            ShareMethod.Type_System    -> 4
        }
    }

    @JvmStatic
    fun share(activity: Activity, quote: String, url: String, method: ShareMethod) {
        // Set before tracking because getShareCode reads the field; the Facebook fallback calls
        // share again with Type_System, so later results for that share are tracked with code 4.
        shareMethod = method
        ThinkingTracker.trackIntValue(getShareCode())

        // Facebook uses its own SDK dialog
        if (method == ShareMethod.Type_FaceBook) {
            shareOnFacebook(activity, quote, url)
            return
        }

        // All other methods: send intent, aimed at the chosen app when it is installed
        val shareText = StringBuilder().append(quote).append("\n").append(url).toString()

        val sendIntent: Intent = Intent().apply {
            action = StringDecoder.decode("", "")
            putExtra(StringDecoder.decode("", ""), shareText)
            type = StringDecoder.decode("", "")
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }

        val appPackage: String? = when (method) {
            ShareMethod.Type_Messenger -> StringDecoder.decode("", "")
            ShareMethod.Type_WhatsApp  -> StringDecoder.decode("", "")
            ShareMethod.Type_Twitter   -> StringDecoder.decode("", "")
            ShareMethod.Type_FaceBook  -> StringDecoder.decode("", "")
            ShareMethod.Type_System    -> null
        }

        val pm = activity.packageManager
        // Without a target package the intent is sent directly
        val hasApp = appPackage?.let {
            // getPackageInfo throws NameNotFoundException when the app is not installed, which
            // routes the share to the chooser branch.
            try { pm.getPackageInfo(it, PackageManager.GET_ACTIVITIES); true } catch (e: PackageManager.NameNotFoundException) { false }
        } ?: true

        if (hasApp) {
            try {
                // For Type_System appPackage is null, so the intent stays unrestricted; if
                // launching fails, the catch clears the package and opens a chooser instead.
                sendIntent.setPackage(appPackage)
                // onActivityResult matches the 999999 request code to report completion of intent
                // shares.
                activity.startActivityForResult(sendIntent, 999999)
            } catch (e: Exception) {
                activity.startActivityForResult(
                    Intent.createChooser(sendIntent.setPackage(null), StringDecoder.decode("", "")),
                    999999
                )
            }
        } else {
            activity.startActivityForResult(
                Intent.createChooser(sendIntent, StringDecoder.decode("", "")),
                999999
            )
        }
    }

    @JvmStatic
    fun shareOnFacebook(activity: Activity, quote: String, url: String) {

        try {
            // A fresh CallbackManager is created per share so the results forwarded in
            // onActivityResult reach this dialog's callback.
            if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(activity)
            callbackManager = CallbackManager.Factory.create()

            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(quote)
                .build()

            val shareDialog = ShareDialog(activity)
            // Success and cancel report true and false directly, while an error reports nothing
            // here and retries as a system share, whose result arrives through onActivityResult.
            shareDialog.registerCallback(callbackManager!!, object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    AppLogger.log(StringDecoder.decode("", ""))
                    AdManager2.callBack?.onShareCallBack(true, null)
                    ThinkingTracker.trackIntEvent(getShareCode())
                }
                override fun onCancel() {
                    AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
                    AdManager2.callBack?.onShareCallBack(false, null)
                    ThinkingTracker.trackIntStringEvent(getShareCode(), StringDecoder.decode("", ""))
                }
                override fun onError(error: FacebookException) {
                    AppLogger.log(StringDecoder.decode("", "") + error.message)
                    share(activity, quote, url, ShareMethod.Type_System)
                }
            })

            shareDialog.show(content)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Setup failures such as SDK initialisation, URL parsing or dialog creation also fall
            // back to a system share.
            share(activity, quote, url, ShareMethod.Type_System)
        }
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded before the request-code check so Facebook dialog results reach their callback;
        // intent shares with 999999 then report true for any resultCode, including a cancelled
        // one, since resultCode is only logged.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999999) {
            AppLogger.log(StringDecoder.decode("", "") + resultCode)
            AdManager2.callBack?.onShareCallBack(true, null)
            ThinkingTracker.trackIntEvent(getShareCode())
        }
    }
}
