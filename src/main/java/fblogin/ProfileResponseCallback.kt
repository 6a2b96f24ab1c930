/*
 * Reads the second graph response and chooses which LoginInfoCallback method to call. Exactly one
 * call is made per response: an error, a missing body or unreadable picture data each fall back to
 * onProfileReady, and only a readable URL reaches onAvatarReady.
 */
package fblogin

import app.ad.event.AppLogger
import decoder.StringDecoder
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import fblogin.FacebookLogin.LoginInfoCallback

class ProfileResponseCallback(private val callback: LoginInfoCallback) : GraphRequest.Callback {
  override fun onCompleted(response: GraphResponse) {
    val error = response.error
    if (error != null) {
      StringDecoder.decode("", "")
      error.errorMessage
      callback.onProfileReady()
      return
    }
    val obj = response.jsonObject
    if (obj == null) {
      StringDecoder.decode("", "")
      callback.onProfileReady()
      return
    }
    AppLogger.log(StringDecoder.decode("", "") + obj)
    // Reports the profile alone when the picture data cannot be read
    var url = ""
    try {
      // getJSONObject and getString throw when a key is missing or has the wrong type, and the
      // catch below turns either case into the profile-only path.
      val dataObj = obj.getJSONObject(StringDecoder.decode("", ""))
      url = dataObj.getString(StringDecoder.decode("", ""))
      AppLogger.log(StringDecoder.decode("", "") + url)
    } catch (e: Exception) {
      StringDecoder.decode("", "")
      e.stackTrace
      callback.onProfileReady()
      return
    }
    callback.onAvatarReady(url)
  }
}
