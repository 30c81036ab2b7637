/*
 * Drives the home screen's promo tile into the in-app campaign browser, then plays the page's file
 * input by calling the WebChromeClient's onShowFileChooser with a callback that appends each
 * answer to a list. Each test answers the app's "Select Photo Method Dialog" with a choice and
 * delivers a result for the activity the app started: a library chooser, a camera permission
 * request or a camera capture. The test then reads back what the page got. Answers pile up in
 * order, so index 0 is the first chooser's answer and index 1 the second. JUnit builds a fresh
 * instance for each test, so each test starts with an empty list.
 */
package com.renridor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.renridor.activities.MainActivity;
import com.renridor.browser.TopBarBrowserActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J38: the workshop campaign page from the home promo tile, and its photo upload. Robolectric's
 * WebView runs no page, so the test hands the page's file chooser call to the app's
 * WebChromeClient as the page's file input would (ShadowFileChooserParams reads the pick).
 */
public class WorkshopCampaignTest extends AppRun {
    /**
     * Fragment tag of the choice dialog; in its list, index 0 is "Take Photo" and index 1 is
     * "Choose from Library".
     */
    private static final String METHOD = "Select Photo Method Dialog";
    /**
     * Filled through the answers::add callback, one entry per chooser request, including a null
     * entry when the page gets no file.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    @Test
    public void promoTileOpensTheCampaignPageWhoseFileInputTakesAPictureFromTheLibrary() throws Exception {
        TopBarBrowserActivity page = openCampaign();
        // The page HTML is fetched over the network rather than from the WebView, because the
        // shadow WebView only records the URL it was asked to load.
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        String html = fetch(url);
        assertTrue(html.contains("<title>Summer Workshops</title>") && html.contains("type=\"file\""));

        chooseFile(page);
        assertEquals("Choose an image\nTake Photo\nChoose from Library\n", dialogText(page, METHOD));
        // Index 1 picks "Choose from Library", as the dialog text checked above shows.
        pick(page, METHOD, 1);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser wraps the real picker intent; the picker must ask for any image type.
        assertEquals("image/*", chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // Back from the library without a picture: the page's input is answered with none.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancel still answers the page once, with null, so the file input is released and can
        // be used again.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // A picture picked from the library reaches the page.
        chooseFile(page);
        pick(page, METHOD, 1);
        Intent library = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(library, Activity.RESULT_OK, new Intent().setData(picked));
        // The second answer holds just the picked content URI.
        assertArrayEquals(new Uri[]{picked}, answers.get(1));

        tap(page, R.id.close_button);
        // The close button ends the browser activity itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void cameraNeedsItsPermissionsAndHandsThePhotoThroughTheFileProvider() throws Exception {
        // The phone's shared storage, one card for its root and its public folders.
        Path card = Paths.get("target", "sdcard").toAbsolutePath();
        // Both the storage root and the public folders point to the same real directory, so files
        // the app writes for the camera land somewhere that exists.
        ShadowEnvironment.setExternalStorageDirectory(card);
        ShadowEnvironment.setExternalStoragePublicDirectory(card);
        TopBarBrowserActivity page = openCampaign();
        chooseFile(page);
        // Index 0 is "Take Photo", which needs the camera permission first.
        pick(page, METHOD, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The denial is delivered straight to the activity, since no system dialog runs under
        // Robolectric.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permission not granted\nOK\n", dialogText(page, "Simple Dialog"));
        // After the denial the page's first request is answered with null rather than left
        // pending.
        assertNull("the page's input is answered", answers.get(0));

        // For the second try, the permissions are granted, a camera is added, and an activity is
        // registered for the image-capture action, so the capture intent has a camera and an app
        // to resolve to.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chooseFile(page);
        pick(page, METHOD, 0);
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Everything after the last slash is dropped, so only the file provider's authority and
        // its dcim path are compared, whatever file name the app picked.
        assertEquals("content://com.renridor.fileprovider/dcim/", output.toString().replaceAll("[^/]*$", ""));
        // A capture result carries no data intent; the page gets the output URI that the app chose
        // before starting the camera.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, answers.get(1));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, lastBroadcast().getAction());

        // The system recreates the page while the camera is in front; the photo is still scanned.
        chooseFile(page);
        pick(page, METHOD, 0);
        ShadowActivity.IntentForResult again = shadowOf(page).getNextStartedActivityForResult();
        Bundle saved = new Bundle();
        // The activity state is saved while the camera request is still open, then a new activity
        // is built from the same intent and that bundle, and the result goes to it. A matching
        // last path segment in the scan broadcast shows the photo's file name came through the
        // recreation.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(page, saved);
        TopBarBrowserActivity recreated = Robolectric.buildActivity(TopBarBrowserActivity.class, page.getIntent()).setup(saved).get();
        shadowOf(recreated).callOnActivityResult(again.requestCode, Activity.RESULT_OK, null);
        assertEquals(((Uri) again.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment(), lastBroadcast().getData().getLastPathSegment());
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Throws if nothing was broadcast, because index -1 is out of range.
        return sent.get(sent.size() - 1);
    }

    private TopBarBrowserActivity openCampaign() {
        MainActivity home = launch(MainActivity.class);
        // The tile is tapped only once the campaign badge is visible, so the tap lands on the tile
        // in its campaign state.
        waitUntil("the campaign tile", () -> home.findViewById(R.id.workshop_campaign_badge).getVisibility() == View.VISIBLE);
        tap(home, R.id.iv_bg_landing_promo);
        return follow(TopBarBrowserActivity.class);
    }

    private static WebView webView(TopBarBrowserActivity page) {
        return BrowserTest.webView(page);
    }

    /** The page's file input, tapped: WebView asks the app's chrome client for a file. */
    private void chooseFile(TopBarBrowserActivity page) {
        WebView web = webView(page);
        // Params are null, and the assertion requires true, meaning the client took the request
        // and will call the callback later; idle lets any dialog it posts appear.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        idle();
    }
}
