// Stand-in for Firebase Cloud Messaging's service base class (not the real SDK): an android Service
// whose message and token callbacks do nothing until overridden. Nothing delivers messages here; a test
// calls onMessageReceived(new RemoteMessage(...)) on the service itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
