/*
 * Turns each incoming data message into a system notification that opens a screen chosen by the
 * message's redirect code. The payload map is converted to JSON and parsed into DataObject, and a
 * message that fails to parse is dropped. The target activity's declared parent stack is placed
 * under it, so Back leads up the app hierarchy. The context is wrapped with the saved locale so
 * the notification text uses the chosen language. After notifying, a local broadcast tells open
 * screens that a message arrived.
 */
package com.renridor.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renridor.CEHLContextWrapper;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.activities.club.GroupMembersActivity;
import com.renridor.activities.club.PointRecordActivity;
import com.renridor.api.ResponseParser;
import com.renridor.utils.PreferenceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class CEHLFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Without this wrapping, getString below would resolve app_name in the system language
        // rather than the user's saved one.
        super.attachBaseContext(CEHLContextWrapper.wrap(newBase, PreferenceUtils.getCurrentLocaleObject(newBase)));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        DataObject data = null;
        try {
            // getData is a map of strings, so every value reaches the parser as a JSON string.
            JSONObject json = new JSONObject(remoteMessage.getData());
            data = ResponseParser.parseSingleObject(json.toString(), DataObject.class);
            Log.d("FCM Data", json.toString());
        } catch (Exception ignore) {
        }

        // Parse failures are swallowed above and leave data null, so no notification and no
        // broadcast follow.
        if (data == null)
            return;

        Intent resultIntent;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Any code outside the five constants falls to the MainActivity default, and codes 2 and 4
        // both open ClubActivity.
        switch (data.getRedirectType()) {
            case DataObject.TO_CLUB_MEMBERS:
                resultIntent = new Intent(this, GroupMembersActivity.class);
                stackBuilder.addParentStack(GroupMembersActivity.class);
                break;
            case DataObject.TO_CLUB_CARD:
                resultIntent = new Intent(this, ClubActivity.class);
                stackBuilder.addParentStack(ClubActivity.class);
                break;
            case DataObject.TO_POINT_RECORD:
                resultIntent = new Intent(this, PointRecordActivity.class);
                stackBuilder.addParentStack(PointRecordActivity.class);
                break;
            case DataObject.TO_MY_RESERVATION:
                resultIntent = new Intent(this, ClubActivity.class);
                stackBuilder.addParentStack(ClubActivity.class);
                break;
            case DataObject.TO_TABLE_RESERVATION:
                resultIntent = new Intent(this, TableReservationRecordDetailActivity.class);
                // The id is sent as a String extra, so the receiving activity must read it with
                // getStringExtra.
                resultIntent.putExtra("tableRevId", String.valueOf(data.getTableRevId()));
                stackBuilder.addParentStack(TableReservationRecordDetailActivity.class);
                break;
            default:
                resultIntent = new Intent(this, MainActivity.class);
                stackBuilder.addParentStack(MainActivity.class);
                break;

        }
        stackBuilder.addNextIntent(resultIntent);
        // The decimal string of the millisecond clock loses its first seven characters, so a
        // 13-digit value keeps its last six digits (0 to 999999). Ids therefore repeat only after
        // 1000 seconds, and separate messages get separate notifications.
        int notificationId = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(7));
        // Reusing the id as the request code keeps each notification's PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT cannot overwrite the extras of another pending notification.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1000")
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSmallIcon(R.mipmap.ico_stat)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ico_android))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(data.getNotice())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getNotice()))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setPriority(3);

        if (pendingIntent != null)
            notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Returning here also skips the broadcast, which is only sent once a notification has been
        // posted.
        if (notificationManager == null)
            return;

        // Builds the notification and issues it.
        notificationManager.notify(notificationId, notificationBuilder.build());
        broadcastNewMessageArrived();

    }

    /**
     * The broadcast stays inside the process, so receivers must register with
     * LocalBroadcastManager for the action "broadcast_new_message".
     */
    private void broadcastNewMessageArrived() {
        Intent intent = new Intent();
        intent.setAction("broadcast_new_message");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
