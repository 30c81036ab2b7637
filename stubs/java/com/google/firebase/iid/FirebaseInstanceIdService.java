// Stand-in for Firebase's FirebaseInstanceIdService (no push server here), written from the app's calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with FirebaseInstanceId.ACTION_TOKEN_REFRESH when a token is issued; each start calls
 * onTokenRefresh on the main thread.
 */
public class FirebaseInstanceIdService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Subclasses read the new token with FirebaseInstanceId.getInstance().getToken(). */
    public void onTokenRefresh() {
        // Nothing to do here; the base service only delivers the event.
    }
}
