// Stand-in for the Facebook SDK's activity-result router (not the real SDK): the login and share
// stand-ins answer their callbacks directly, so no activity result is ever pending here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
