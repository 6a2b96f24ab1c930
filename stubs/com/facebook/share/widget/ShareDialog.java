// Stand-in for the Facebook share dialog (not the real SDK): Facebook can't be reached, so show() answers
// the registered callback with onError, posted to the main looper. Only FacebookTestHook.shareSucceeds
// makes it answer onSuccess, FacebookTestHook.cancels onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookTestHook;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        FacebookCallback<Sharer.Result> cb = callback;
        if (cb == null) {
            return;
        }
        boolean succeeds = FacebookTestHook.shareSucceeds;
        boolean cancels = FacebookTestHook.cancels;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancels) {
                cb.onCancel();
            } else if (succeeds) {
                cb.onSuccess(new Sharer.Result());
            } else {
                cb.onError(new FacebookException("Facebook sharing not reachable (stand-in)"));
            }
        });
    }
}
