/*
 * Tests the app's push handling by delivering the intents a push service would send straight to
 * the service the manifest declares, through deliver. push clears the notifications, sends one
 * message with the payload extras the app reads, and returns the single notification posted; opens
 * reads which screen that notification's PendingIntent would start. The tests cover token refresh
 * and registration with the test server, the chosen language, the notification channel and local
 * broadcast, and the screen each redirect type opens.
 */
package com.renridor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.activities.club.GroupMembersActivity;
import com.renridor.activities.club.PointRecordActivity;
import com.renridor.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Push (J3's token refresh, J4): the push service's part is played by the test. */
public class PushTest extends AppRun {

    /** Starts the app's service that the manifest names for this intent, as the system would. */
    private Service deliver(Intent intent) throws Exception {
        // Setting the package limits resolution to the app's own manifest entries.
        intent.setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
        assertNotNull("no service in the manifest for " + intent.getAction(), info);
        // The class comes from the manifest entry, so renaming the service in the manifest does
        // not need a change here.
        Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, which hands the
        // intent to the service the way a delivered start would.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** A message with the payload keys the app reads, delivered; the notification it posted. */
    private Notification push(String notice, String redirectType, String tableRevId) throws Exception {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the one-notification assertion count only this message's
        // notification.
        notifications.cancelAll();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("Notice", notice);
        if (redirectType != null) message.putExtra("redirectType", redirectType);
        if (tableRevId != null) message.putExtra("tableRevId", tableRevId);
        deliver(message);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    /** The screen a tap on the notification opens (the last of its back stack). */
    private static Intent opens(Notification notification) {
        // The PendingIntent holds a back stack of intents; the last one is the screen the user
        // lands on.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void aRefreshedPushTokenIsRegisteredWithTheBackend() throws Exception {
        launch(MainActivity.class);
        // uuid() identifies this install on the test server, which stores its push token.
        waitUntil("the phone registered", () -> server.pushToken(uuid()) != null);
        String first = server.pushToken(uuid());
        // The push service drops this install's token; the next one is new and announced to the app.
        app().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the started services first makes the next started service the one that getToken
        // triggered.
        shadowOf(app()).clearStartedServices();
        String refreshed = FirebaseInstanceId.getInstance().getToken();
        deliver(shadowOf(app()).getNextStartedService());
        waitUntil("the new token registered", () -> refreshed.equals(server.pushToken(uuid())));
        assertNotEquals(first, refreshed);
        // The registration also sends the device's OS release.
        assertEquals(Build.VERSION.RELEASE, server.device(uuid()).get("deviceOSVersion").getAsString());
    }

    @Test
    public void aPushIsShownInTheChosenLanguageAndAnnounced() throws Exception {
        // The stored choice "zh" must become Traditional Chinese in the service's resources, as
        // asserted below.
        PreferenceUtils.changeLocale(app(), "zh");
        launch(MainActivity.class);
        // A one-element array lets the anonymous receiver increment a count that the test reads
        // afterwards.
        int[] announced = {0};
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0]++;
            }
        }, new IntentFilter("broadcast_new_message"));

        Service service = deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("Notice", "你的訂座已確認。"));
        idle();
        assertEquals(Locale.TRADITIONAL_CHINESE, service.getResources().getConfiguration().getLocales().get(0));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification is posted on channel "1000", and that channel is created as well.
        assertEquals("1000", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("1000"));
        assertEquals(app().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你的訂座已確認。", notification.extras.getString(Notification.EXTRA_TEXT));
        // Exactly one local broadcast is sent per message.
        assertEquals(1, announced[0]);
    }

    @Test
    public void eachRedirectTypeOpensItsScreen() throws Exception {
        // Entry type-1 is the expected screen: 1 opens group members, 2 and 4 the club, 3 the
        // point records.
        Class<?>[] screens = {GroupMembersActivity.class, ClubActivity.class, PointRecordActivity.class, ClubActivity.class};
        for (int type = 1; type <= 4; type++) {
            Intent opened = opens(push("Notice " + type, String.valueOf(type), null));
            assertEquals(screens[type - 1].getName(), opened.getComponent().getClassName());
        }
        // Without a redirectType the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), opens(push("Notice", null, null)).getComponent().getClassName());

        // 5: the table booking it names, on its detail screen.
        HomeTest.bookDimSum(server, uuid(), 2);
        String id = server.tableBookings(uuid()).get(0).getAsJsonObject().get("tableRevId").getAsString();
        Notification booking = push("Your booking is confirmed.", "5", id);
        // A later push for another booking leaves the first notification's target as it was.
        Thread.sleep(2);
        // A second push for another id ("999") must not change the extras of the first
        // notification's intent.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("Notice", "Another booking.")
                .putExtra("redirectType", "5").putExtra("tableRevId", "999"));
        Intent opened = opens(booking);
        assertEquals(id, opened.getStringExtra("tableRevId"));
        // Launching the detail screen with that intent shows the booked restaurant.
        TableReservationRecordDetailActivity detail = launch(TableReservationRecordDetailActivity.class, opened);
        waitUntil("the booking", () -> screenText(detail).contains("Harbour Dim Sum"));
    }
}
