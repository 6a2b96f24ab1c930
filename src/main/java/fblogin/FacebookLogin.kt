/*
 * Runs a Facebook login and turns its result into a FaceBookInfo profile that is reported to the
 * ad SDK holder's callback and saved in preferences as JSON. startLogin initializes the SDK,
 * starts a read-permission login and registers a callback whose success hands the access token to
 * requestProfile. That "me" request answers asynchronously in onMeResponse, which builds the
 * profile and, for a non-empty user id, sends a second graph request that ends in a
 * ProfileCallback. callbackManager is shared state, replaced on every startLogin call.
 */
package fblogin

import ad.show.AdManager2 as AdSdkHolder
import android.app.Activity
import android.os.Bundle
import app.ad.event.JsonHelper
import app.ad.event.AppLogger
import app.ad.event.PreferenceStore
import decoder.StringDecoder
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONObject

object FacebookLogin {
  var callbackManager: CallbackManager? = null
  fun handleAccessToken(token: AccessToken) = requestProfile(token)

  fun startLogin(activity: Activity) {
    try {
      // The lambda runs trackLogin once the SDK has finished initializing, not at once.
      FacebookSdk.sdkInitialize(AdSdkHolder.application) {
        trackLogin()
      }
      // Each login creates a new manager, so the field always points at the one registered with
      // the latest login.
      callbackManager = CallbackManager.Factory.create()
      LoginManager.getInstance().logInWithReadPermissions(activity, listOf(StringDecoder.decode("", "")))
      LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
        override fun onCancel() {
          AppLogger.logWithTag(AppLogger.logTag, StringDecoder.decode("", ""))
          AdSdkHolder.callBack?.onFbCancel()
        }

        override fun onError(error: FacebookException) {
          AppLogger.log(StringDecoder.decode("", "") + error.message)
          // A null exception message falls back to a fixed decoded text, so the callback always
          // receives a non-null string.
          AdSdkHolder.callBack?.onFbError(error.message ?: StringDecoder.decode("", ""))
        }

        override fun onSuccess(result: LoginResult) {
          handleAccessToken(result.accessToken)
        }
      })
    } catch (e: Exception) {
      e.printStackTrace()
      AdSdkHolder.callBack?.onFbError(e.message ?: StringDecoder.decode("", ""))
    }
  }

  fun requestProfile(token: AccessToken) {
    // The response is delivered later to onMeResponse, so this method returns before any profile
    // exists.
    val request = GraphRequest.newMeRequest(token, ::onMeResponse)
    val meParams = Bundle()
    meParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    request.parameters = meParams
    request.executeAsync()
  }

  /**
   * A null json ends the flow silently: no success or error callback fires. A response without the
   * picture object gives a null pictureUrl, which becomes "" in the profile.
   */
  fun onMeResponse(json: JSONObject?, response: GraphResponse?) {
    if (json != null) {
      AppLogger.log(StringDecoder.decode("", "") + json)
      val userId = json.optString(StringDecoder.decode("", ""))
      val userName = json.optString(StringDecoder.decode("", ""))
      val picObj = json.optJSONObject(StringDecoder.decode("", ""))
      val dataObj = picObj?.optJSONObject(StringDecoder.decode("", ""))
      val pictureUrl = dataObj?.optString(StringDecoder.decode("", ""))
      val info = FaceBookInfo(userId, userName, pictureUrl ?: "")
      val profileCallback = ProfileCallback(info)
      // An empty user id skips the second request, so ProfileCallback is never invoked and
      // onFbSuccess never fires.
      if (userId?.isNotEmpty() == true) {
        val bundle = Bundle().apply {
          putBoolean(StringDecoder.decode("", ""), false)
          putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
          putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
          putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        // Uses the SDK's current token, not the token passed to requestProfile, and builds the
        // path from "/" plus the user id plus a decoded suffix.
        val request = GraphRequest(
          AccessToken.getCurrentAccessToken(),
          "/" + userId + StringDecoder.decode("", ""),
          bundle,
          HttpMethod.GET,
          ProfileResponseCallback(profileCallback)
        )
        AppLogger.log(StringDecoder.decode("", "") + request.version)
        request.executeAsync()
      }
    }
  }

  fun trackLogin() {
    val data = StringDecoder.decode("", "")
    AppLogger.logWithTag(AppLogger.logTag, data)
  }

  /**
   * Both methods report the same info object and then overwrite the same preference key.
   * onAvatarReady first replaces the avatar URL taken from the "me" response, and null becomes "".
   */
  class ProfileCallback(val info: FaceBookInfo) : LoginInfoCallback {
    override fun onProfileReady() {
      AdSdkHolder.callBack?.onFbSuccess(info)
      val fb = JsonHelper.format(info)
      PreferenceStore.getInstance().putString(StringDecoder.decode("", ""), fb)
    }

    override fun onAvatarReady(avatarUrl: String?) {
      info.avatarUrl = avatarUrl ?: ""
      AdSdkHolder.callBack?.onFbSuccess(info)
      val fb = JsonHelper.format(info)
      PreferenceStore.getInstance().putString(StringDecoder.decode("", ""), fb)
    }

  }

  interface LoginInfoCallback {
    fun onProfileReady()
    fun onAvatarReady(avatarUrl: String?)
  }

}
