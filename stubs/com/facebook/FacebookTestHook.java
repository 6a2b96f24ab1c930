// TEST HOOK for the Facebook stand-ins (not part of the real Facebook SDK). Without it, every Facebook
// call answers as it would with no Facebook reachable: login and share answer onError, graph requests
// answer a response with an error. Answers are posted to the main looper.
package com.facebook;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FacebookTestHook {
    /** When set, LoginManager.logInWithReadPermissions answers onSuccess with this token (and makes it current). */
    public static volatile AccessToken loginToken;
    /** JSON answers for GraphRequest.executeAsync, by graph path ("me" for GraphRequest.newMeRequest). */
    public static final Map<String, JSONObject> graphAnswers = new ConcurrentHashMap<>();
    /** When true, ShareDialog.show answers onSuccess. */
    public static volatile boolean shareSucceeds;
    /** When true, a login or share answers onCancel (the user backed out). */
    public static volatile boolean cancels;

    private FacebookTestHook() {
    }

    /** Back to "no Facebook reachable"; also forgets the current access token. */
    public static void reset() {
        loginToken = null;
        graphAnswers.clear();
        shareSucceeds = false;
        cancels = false;
        AccessToken.setCurrentAccessToken(null);
    }
}
