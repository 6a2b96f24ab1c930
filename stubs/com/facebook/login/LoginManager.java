// Stand-in for the Facebook SDK's login manager (not the real SDK): Facebook can't be reached, so a login
// answers the registered callback with onError, posted to the main looper (the callback may be
// registered after the login call). Only FacebookTestHook.loginToken makes it answer onSuccess (and
// FacebookTestHook.cancels onCancel).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookTestHook;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private volatile FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookCallback<LoginResult> cb = callback;
            if (cb == null) {
                return;
            }
            AccessToken token = FacebookTestHook.loginToken;
            if (FacebookTestHook.cancels) {
                cb.onCancel();
            } else if (token != null) {
                AccessToken.setCurrentAccessToken(token);
                cb.onSuccess(new LoginResult(token));
            } else {
                cb.onError(new FacebookException("Facebook login not reachable (stand-in)"));
            }
        });
    }
}
