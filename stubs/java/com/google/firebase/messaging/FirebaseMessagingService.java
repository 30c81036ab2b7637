// Stand-in for Firebase's FirebaseMessagingService (no push server here), written from the app's calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Each start is one incoming message: the start intent's extras are its data, handed to
 * onMessageReceived on the main thread.
 */
public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(RemoteMessage.fromExtras(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Nothing to do here; subclasses show or store the message.
    }
}
