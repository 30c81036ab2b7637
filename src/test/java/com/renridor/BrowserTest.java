/*
 * Drives the app's WebView screens under Robolectric: the pop-up ad's in-app browser and its
 * toolbar, the terms and collection-statement pages reached from the sign-up form, a custom-scheme
 * deep link, and the router each tapped link passes through. The shadow WebView fetches nothing,
 * so the helpers loaded, finished and link do what a page would: add a history entry, fire the
 * client's onPageFinished, and offer a URL to shouldOverrideUrlLoading. What a loaded URL serves
 * is checked by fetching it from the test server. Each routed link is followed by reading the
 * intent it started.
 */
package com.renridor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.activities.AboutUsActivity;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.PICSActivity;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.activities.club.NewMemberActivity;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.minigame.PhotoFrameCameraActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J36: the in-app browsers and the link router. Robolectric's WebView runs no page: a test plays
 * its part, loading a page (history and onPageFinished) and offering a tapped link to the app's
 * WebViewClient as the page would.
 */
public class BrowserTest extends AppRun {

    @Test
    public void popUpAdOpensTheInAppBrowserWithBackForwardRefreshAndClose() throws Exception {
        launch(MainActivity.class);
        // The ad is not showing when launch returns, so the test polls until it is the latest
        // dialog.
        waitUntil("the pop-up ad", () -> ShadowDialog.getLatestDialog() instanceof CrazyAdDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.crazy_ad_image));
        InAppBrowserActivity browser = follow(InAppBrowserActivity.class);
        WebView web = webView(browser);
        // The browser got its URL from the ad; fetching that URL from the test server shows it is
        // the About Us page.
        String ad = shadowOf(web).getLastLoadedUrl();
        assertTrue(fetch(ad).contains("<title>About Us</title>"));
        // Refresh stays disabled until a page has finished loading.
        assertFalse(browser.findViewById(R.id.iv_browswer_refresh).isEnabled());

        // One history entry: refresh turns on, but back stays off because there is nothing behind
        // the current page.
        loaded(web, ad);
        assertTrue(browser.findViewById(R.id.iv_browswer_refresh).isEnabled());
        assertFalse(browser.findViewById(R.id.iv_browswer_back).isEnabled());
        // Swapping one path segment keeps the next page on the same server; a false return means
        // the router leaves the load to the WebView.
        String next = ad.replace("aboutUs", "howToGetThere");
        assertFalse("a web link stays in the browser", link(web, next));
        // The second history entry is what enables back.
        loaded(web, next);
        assertTrue(browser.findViewById(R.id.iv_browswer_back).isEnabled());

        // Going back raises no page event here, so finished replays onPageFinished for the
        // now-current URL, and only then is forward re-evaluated.
        tap(browser, R.id.iv_browswer_back);
        assertEquals(ad, web.getOriginalUrl());
        finished(web);
        assertTrue(browser.findViewById(R.id.iv_browswer_forward).isEnabled());
        tap(browser, R.id.iv_browswer_forward);
        assertEquals(next, web.getOriginalUrl());
        tap(browser, R.id.iv_browswer_refresh);
        // The shadow counts reload calls, so a single tap on refresh must give exactly 1.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        tap(browser, R.id.iv_browswer_close);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void termsAndPicsLinksAndTheCehlDeepLinkOpenTheirPages() throws Exception {
        MainActivity home = launch(MainActivity.class);
        // With no one logged in, the club tile leads to login, and from there to the new-member
        // form.
        tap(home, R.id.fl_landing_vip);
        tap(follow(LoginActivity.class), R.id.login_new_member_button);
        NewMemberActivity form = follow(NewMemberActivity.class);
        // The terms open from the phrase the app itself linked in the checkbox text.
        tapPhrase(form.findViewById(R.id.newMember_checkbox_1_text));
        SingleWebViewActivity terms = follow(SingleWebViewActivity.class);
        assertTrue(fetch(shadowOf(webView(terms)).getLastLoadedUrl()).contains("<title>Membership Terms and Conditions</title>"));
        // The form is still reachable after the terms screen opened, so its statement paragraph
        // can be tapped next.
        tapPhrase(form.findViewById(R.id.newMember_PICS_paragraph));
        PICSActivity pics = follow(PICSActivity.class);
        String statement = shadowOf((WebView) pics.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(fetch(statement).contains("<title>Personal Information Collection Statement</title>"));
        // A page that asks for the location gets it only if the user allows, and only this once.
        List<Boolean> allowed = new ArrayList<>();
        // The callback records allow || retain, so any grant at all, whether for now or kept,
        // would show up as true.
        shadowOf((WebView) pics.findViewById(R.id.webview)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("http://example.org", (origin, allow, retain) -> allowed.add(allow || retain));
        // Nothing is recorded yet: the answer waits on the dialog.
        assertTrue(allowed.isEmpty());
        // Declining records exactly one false.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(List.of(false), allowed);

        String page = server.baseUrl() + "/theone/web/en/page/aboutUs";
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(page.replace("http://", "cehl://")));
        // The manifest must send a VIEW intent with that scheme to SingleWebViewActivity.
        assertEquals(SingleWebViewActivity.class.getName(), app().getPackageManager().resolveActivity(deepLink, 0).activityInfo.name);
        // Opened by the deep link, the screen loads the http form of the address.
        assertEquals(page, shadowOf(webView(launch(SingleWebViewActivity.class, deepLink))).getLastLoadedUrl());
        SingleWebViewActivity notWeb = launch(SingleWebViewActivity.class,
                new Intent(app(), SingleWebViewActivity.class).putExtra("url", "file:///data/secret.html"));
        // A file URL given as the url extra makes the screen finish instead of loading it.
        assertTrue(notWeb.isFinishing());
    }

    /** Taps the phrase the app linked in this text (the links Linkify adds are URLSpans). */
    private void tapPhrase(TextView text) {
        for (ClickableSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            // Spans come back in text order; URLSpans are skipped so that a Linkify link is never
            // clicked in place of the app's own span.
            if (!(span instanceof android.text.style.URLSpan)) {
                span.onClick(text);
                // Lets posted work, such as starting the next screen, run before the caller
                // follows it.
                idle();
                return;
            }
        }
        throw new AssertionError("no link in " + text.getText());
    }

    @Test
    public void routerSendsEachKindOfLinkToItsScreenOrIntent() throws Exception {
        InAppBrowserActivity browser = launch(InAppBrowserActivity.class,
                new Intent(app(), InAppBrowserActivity.class).putExtra("url", "http://example.org/guide.pdf").putExtra("minigame_title", "Beacon Hunt"));
        WebView web = webView(browser);
        assertEquals("https://docs.google.com/gview?url=http%3A%2F%2Fexample.org%2Fguide.pdf", shadowOf(web).getLastLoadedUrl());

        // map: becomes a chooser around geo:0,0?q= followed by the rest of the link, so map:Times
        // Square gives geo:0,0?q=Times Square.
        assertTrue(link(web, "map:Times Square"));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("geo:0,0?q=Times Square", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        // A Google Maps web link is sent to the Maps app's package rather than loaded in the page.
        assertTrue(link(web, "https://www.google.com/maps/place/Mall"));
        assertEquals("com.google.android.apps.maps", started().getComponent().getPackageName());
        assertTrue(link(web, "mailto:info@example.org"));
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
        assertTrue(link(web, "tel:21234567"));
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        // A tapped PDF link is rewritten for the viewer and loaded in this same WebView, which
        // still counts as taken.
        assertTrue(link(web, "http://example.org/menu.pdf"));
        assertEquals("https://docs.google.com/gview?url=http%3A%2F%2Fexample.org%2Fmenu.pdf", shadowOf(web).getLastLoadedUrl());
        // The image address travels percent-encoded after the scheme and arrives decoded in the
        // photo_frame_url extra.
        assertTrue(link(web, "framecamera://" + Uri.encode("http://example.org/frame.png")));
        Intent camera = started();
        assertEquals(PhotoFrameCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("http://example.org/frame.png", camera.getStringExtra("photo_frame_url"));
        assertTrue(link(web, "popimage://" + Uri.encode("http://example.org/poster.png")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CrazyAdDialog);
        // No app provides the intent's package, so the decoded browser_fallback_url is loaded in
        // the WebView.
        assertTrue(link(web, "intent://scan/#Intent;scheme=zxing;package=com.example.none;S.browser_fallback_url=http%3A%2F%2Fexample.org%2Fapp;end"));
        assertEquals("http://example.org/app", shadowOf(web).getLastLoadedUrl());
        assertTrue(link(web, "market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", started().getDataString());
        ResolveInfo youtube = new ResolveInfo();
        youtube.activityInfo = new ActivityInfo();
        youtube.activityInfo.packageName = "com.example.videos";
        youtube.activityInfo.name = "Player";
        // Registering an app for vnd.youtube: lets the router hand the watch link's v value to
        // that app, so watch?v=abcdefghijk becomes vnd.youtube:abcdefghijk.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:abcdefghijk")), youtube);
        assertTrue(link(web, "https://www.youtube.com/watch?v=abcdefghijk"));
        assertEquals("vnd.youtube:abcdefghijk", started().getDataString());

        assertTrue(link(web, "qrcode://" + Uri.encode("http://example.org/prize?id=7")));
        String qr = dialogText(browser, "Mini Game QR Code");
        assertTrue(qr, qr.contains("Show this QR code or share it."));
        // The QR dialog fragment is found by its tag; its positive button shares text that names
        // the minigame title from the launch extras.
        tap(browser.getSupportFragmentManager().findFragmentByTag("Mini Game QR Code").getView().findViewById(R.id.dialog_positive_button));
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am playing Beacon Hunt in The One app."));
        // Nothing further was started, so no link above started more than the one intent read for
        // it.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A mall page shown in a tab opens its web links in the in-app browser.
        AboutUsActivity info = launch(AboutUsActivity.class);
        // This screen's WebView sends web links to the in-app browser, with zoom turned on,
        // instead of loading them itself.
        assertTrue(link(webView(info), "https://example.org/news"));
        Intent open = started();
        assertEquals(InAppBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://example.org/news", open.getStringExtra("url"));
        assertTrue(open.getBooleanExtra("isZoomable", false));
    }

    @Test
    public void aLinkThatNoAppOnThePhoneTakesLeavesTheBrowserUp() {
        InAppBrowserActivity browser = launch(InAppBrowserActivity.class,
                new Intent(app(), InAppBrowserActivity.class).putExtra("url", "http://example.org/"));
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(app()).checkActivities(true);
        for (String url : new String[]{"mailto:info@example.org", "tel:21234567", "market://details?id=com.example.game"})
            assertTrue(url, link(webView(browser), url));
        assertFalse(browser.isFinishing());
    }

    static WebView webView(Activity activity) {
        // Takes the first WebViewSuite in the window and fails with an index error when the screen
        // has none.
        return findAll(activity.getWindow().getDecorView(), WebViewSuite.class).get(0).getWebView();
    }

    /** The web view loaded url: it enters the history and the page finishes. */
    static void loaded(WebView web, String url) {
        // The pushed entry becomes the current page, so finished reports this URL as the original
        // URL.
        shadowOf(web).pushEntryToHistory(url);
        finished(web);
    }

    static void finished(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getOriginalUrl());
    }

    /** A link tapped on the page: true when the app took it away from the web view. */
    @SuppressWarnings("deprecation")
    boolean link(WebView web, String url) {
        // Calls the String overload of shouldOverrideUrlLoading, which is deprecated; idle then
        // runs any start or dialog the router posted before the caller checks for it.
        boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
        return taken;
    }
}
