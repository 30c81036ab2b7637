/*
 * Tests the home screen's bottom banner and the beacon game it opens, driving the app through
 * Robolectric shadows for Bluetooth, location and permissions. A game test sets the phone up with
 * bluetooth(), opens home and then the game, and hands handmade iBeacon scan results to the single
 * ScanCallback the app registered. It then checks what the server recorded and which dialog
 * appears. One more test checks that CameraUtils.decodeBitmap undoes an EXIF horizontal flip.
 */
package com.renridor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.support.media.ExifInterface;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.google.android.cameraview.CameraUtils;
import com.renridor.activities.MainActivity;
import com.renridor.browser.BeaconInAppBrowserActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J37: the home banner's beacon game. The radio is the device's part: beacons reach the app's
 * ScanCallback as the scan results the test hands in.
 */
public class BeaconGameTest extends AppRun {
    /** The banner's scan list in the stand-in's data. */
    private static final String GAME = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
    /**
     * Serves both as the tag of the found-beacon dialog fragment and as the key that dialogText
     * and dialog() look it up by.
     */
    private static final String FOUND = "New photo frame get";

    @Test
    public void bannerGameSendsAFoundBeaconAndShowsTheStandInsMessage() throws Exception {
        BluetoothAdapter adapter = bluetooth(true, true);
        BeaconInAppBrowserActivity game = openGame();
        WebView web = BrowserTest.webView(game);
        // The web view renders nothing here, so the page it last loaded is fetched again over HTTP
        // and its text shows the count before any beacon.
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("Beacons found: 0 of 3"));

        // Major 1 and minor 2 of the game UUID; the server stores it as "1:2", the form
        // foundBeacons returns.
        scanCallback(adapter).onScanResult(ALL_MATCHES, beacon(GAME, 1, 2));
        waitUntil("the stand-in's answer", () -> dialogText(game, FOUND) != null);
        assertEquals(List.of("1:2"), server.foundBeacons(uuid()));
        assertTrue(dialogText(game, FOUND).contains("You found the Garden Star! (1 of 3)"));
        // Confirming the dialog reloads the page exactly once, and the reloaded page's count goes
        // from 0 to 1.
        tap(dialog(game).getView().findViewById(R.id.dialog_positive_button));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("Beacons found: 1 of 3"));
    }

    @Test
    public void bluetoothMissingOrOffIsToldBeforeTheGame() {
        bluetooth(false, false);
        MainActivity home = home();
        tap(home, R.id.iv_landing_btm_banner);
        // dialogText puts each shown TextView's text on its own line, so the expected string is
        // the message line followed by the button text "OK".
        assertEquals(home.getString(R.string.landing_bluetooth_no) + "\nOK\n", dialogText(home, "Simple Dialog"));
        assertNull(shadowOf(app()).getNextStartedActivity());

        bluetooth(true, false);
        tap(home, R.id.iv_landing_btm_banner);
        // startsWith, because after the message the dialog text goes on with its button texts.
        assertTrue(dialogText(home, "Please turn on bluetooth").startsWith(home.getString(R.string.landing_bluetooth_off)));
        tap(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Please turn on bluetooth")).getView().findViewById(R.id.dialog_positive_button));
        // The game opens at once, without waiting for the radio.
        assertEquals(BeaconInAppBrowserActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so this second call sees the
        // intent started after the game: the system request to turn the radio on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void otherBeaconsAreIgnoredAndScanningStopsWhenTheStandInSaysSo() throws Exception {
        BluetoothAdapter adapter = bluetooth(true, true);
        BeaconInAppBrowserActivity game = openGame();
        ScanCallback callback = scanCallback(adapter);
        // A beacon with another UUID. That it is ignored is checked by the request count below:
        // only three submits may reach the server, one per game beacon.
        callback.onScanResult(ALL_MATCHES, beacon("74278BDA-B644-4520-8F0C-720EAF059935", 1, 1));
        for (int minor = 1; minor <= 3; minor++) {
            callback.onScanResult(ALL_MATCHES, beacon(GAME, 1, minor));
            // Copies minor into an effectively final local for the lambda. Each game beacon adds
            // one dialog fragment, so after minor n the fragment count is n.
            int found = minor;
            waitUntil("beacon " + minor, () -> game.getSupportFragmentManager().getFragments().size() == found);
        }
        assertEquals(List.of("1:1", "1:2", "1:3"), server.foundBeacons(uuid()));
        // Exactly three submissions, so each game beacon was sent once and the other beacon not at
        // all.
        assertEquals(3, server.requests().stream().filter(r -> r.endsWith("/ibeaconSubmit")).count());
        assertTrue(dialogText(game, FOUND).contains("You found all 3 beacons."));
        // After the third beacon's answer the app stops its scan, leaving the shadow scanner with
        // no registered callbacks.
        assertTrue("scanning stopped", shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void aMirroredPhotoForTheFrameIsTurnedBack() throws Exception {
        // Red on the left, blue on the right, as the camera stored it mirrored (EXIF flip horizontal).
        Bitmap photo = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        // The whole 64x32 image starts blue; the rectangle drawn next paints the left half (x 0 to
        // 31) red.
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 32, 32, red);
        File file = new File(app().getCacheDir(), "mirrored.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100 keeps both halves close to pure red and pure blue, so the
            // thresholds of 200 checked below still hold after compression.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the EXIF tag changes. The pixels stay unflipped, so only a decoder that reads the
        // tag will turn them.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        exif.saveAttributes();
        Bitmap[] decoded = new Bitmap[1];
        // The bitmap comes through a callback, so the lambda writes it into a one-element array
        // and waitUntil idles the looper until it is set.
        CameraUtils.decodeBitmap(Files.readAllBytes(file.toPath()), bitmap -> decoded[0] = bitmap);
        waitUntil("the photo", () -> decoded[0] != null);
        // After the flip, blue must be on the left (x 8) and red on the right (x 56), each sampled
        // at row 16, well inside its half.
        assertTrue(Color.blue(decoded[0].getPixel(8, 16)) > 200 && Color.red(decoded[0].getPixel(56, 16)) > 200);
    }

    private static final int ALL_MATCHES = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;

    /** The phone: Bluetooth LE or none, the radio on or off; the location permission granted and location on. */
    private BluetoothAdapter bluetooth(boolean lowEnergy, boolean on) {
        // Permission and location are set the same way on every call, so only the LE feature and
        // the adapter's enabled state differ between cases.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, lowEnergy);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        return adapter;
    }

    private MainActivity home() {
        MainActivity home = launch(MainActivity.class);
        // Waits until the banner has a click listener, since tapping it before then would have no
        // effect.
        waitUntil("the banner", () -> home.findViewById(R.id.iv_landing_btm_banner).hasOnClickListeners());
        return home;
    }

    private BeaconInAppBrowserActivity openGame() {
        tap(home(), R.id.iv_landing_btm_banner);
        // peek leaves the intent in the queue, because follow takes it from there to start the
        // game.
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("scan_beacons", false));
        assertEquals("Beacon Hunt", intent.getStringExtra("minigame_title"));
        return follow(BeaconInAppBrowserActivity.class);
    }

    private static ScanCallback scanCallback(BluetoothAdapter adapter) {
        Set<ScanCallback> callbacks = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
        // Exactly one callback, which confirms the game's scan is running and gives a single
        // target to feed results to.
        assertEquals(1, callbacks.size());
        return callbacks.iterator().next();
    }

    private static DialogFragment dialog(BeaconInAppBrowserActivity game) {
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(FOUND);
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with UUID, major, minor and power. */
    private static ScanResult beacon(String uuid, int major, int minor) {
        UUID id = UUID.fromString(uuid);
        // 30 bytes: 9 header bytes, 16 of UUID, 2 for major, 2 for minor and 1 for power. major
        // and minor are cut to 16-bit shorts and written big-endian, ByteBuffer's default order.
        ByteBuffer bytes = ByteBuffer.allocate(30)
                .put(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) 0xC5);
        // The device address, RSSI -60 and timestamp 0 are the same for every beacon; only the
        // scan record varies between calls.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(bytes.array()), -60, 0L);
    }
}
