/*
 * Tests the promotions screen's tabs (highlights, e-coupons and spending gifts) and a single
 * promotion's detail screen, all fed by the test server. Expected dates are built from offsets to
 * today with day(), because the served periods are relative to the day of the run. Opened screens
 * are checked through the intents they start rather than by running them, except where a detail
 * screen is launched directly. Texts are matched on screenText, whose newline-separated lines fix
 * both content and order.
 */
package com.renridor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renridor.activities.MainActivity;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.activities.PromotionActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.dialog.CrazyAdDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: promotions: highlights, e-coupons, spending gifts and a promotion's detail (J29-J32). */
public class PromotionsTest extends AppRun {

    private PromotionActivity promotions() {
        // The shared starting point: the screen counts as loaded once the first highlight is
        // shown.
        PromotionActivity promotions = launch(PromotionActivity.class);
        waitUntil("highlights", () -> screenText(promotions).contains("Spring Festival Fair"));
        return promotions;
    }

    private static String day(int fromToday) {
        // Offsets count from today in the format the app shows: day(-10) is ten days before the
        // run, day(0) is today.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    @Test
    public void highlightsFromTheDrawerOpenAPromotion() {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.drawer_text_promotions);
        PromotionActivity promotions = follow(PromotionActivity.class);
        waitUntil("highlights", () -> screenText(promotions).contains("Spring Festival Fair"));
        String screen = screenText(promotions);
        // One contiguous string pins the order: each highlight's name is followed by its date, and
        // the two highlights appear in this order.
        assertTrue(screen, screen.contains("Spring Festival Fair\n" + day(-10) + "\nWeekend Family Fun\n" + day(-3) + "\n"));
        assertTrue(screen, !screen.contains("Members' Double Points"));

        tap(clickable(shown(promotions, "Weekend Family Fun")));
        // started returns the intent that opened the detail screen, whose promoID names the tapped
        // highlight.
        assertEquals("2", started(PromoDetailActivity.class).getStringExtra("promoID"));
    }

    @Test
    public void eCouponsExpandShareAndOpenTheShop() {
        PromotionActivity promotions = promotions();
        tap(shown(promotions, "Coupons"));
        waitUntil("coupons", () -> findText(promotions, "Free gift with HK$300 spend") != null);
        View coupon = clickable(shown(promotions, "Free gift with HK$300 spend"));
        // The coupon row's parent holds the expanded text and the share and shop buttons, so later
        // lookups are scoped to that item.
        View item = (View) coupon.getParent();
        tap(coupon);
        waitUntil("expanded", () -> findText(item, "Get a travel pouch with a spend of HK$300 at Tech Hub or Beauty Bloom.") != null);
        // A coupon's period here runs from today to 15 days later.
        assertTrue(screenText(item).contains("Free gift with HK$300 spend\n" + day(0) + " - " + day(15) + "\n"));

        tap(item.findViewById(R.id.iv_item_share));
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the coupon's shop name and its location line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Tech Hub\nShop 108, 1/F\n"));
        tap(item.findViewById(R.id.tv_promo_coupon_shop_detail));
        // The shop link opens the shop's detail screen with the shop's id.
        assertEquals("202", started(ShopDetailActivity.class).getStringExtra("shopID"));
    }

    @Test
    public void spendingGiftsShowTheirSpend() {
        PromotionActivity promotions = promotions();
        tap(shown(promotions, "Gifts"));
        waitUntil("gifts", () -> screenText(promotions).contains("Folding Umbrella"));
        String screen = screenText(promotions);
        // Each gift shows its name, its required spend and its period, in that order.
        assertTrue(screen, screen.contains("Eco Shopping Bag\nHK$300\n" + day(-10) + " - " + day(30) + "\n"));
        assertTrue(screen, screen.contains("Folding Umbrella\nHK$800\n" + day(-10) + " - " + day(30) + "\n"));

        // Opening a gift is recorded for the mall's analytics.
        tap(clickable(shown(promotions, "Folding Umbrella")));
        // ShadowFlurryAgent collects logged event names, so the exact string the app logs is
        // compared.
        assertTrue(ShadowFlurryAgent.events.contains("Redemption Premium gift selected [Folding Umbrella]"));
    }

    @Test
    public void promotionDetailZoomsRoutesItsLinksAndShares() {
        PromotionActivity promotions = promotions();
        tap(clickable(shown(promotions, "Spring Festival Fair")));
        PromoDetailActivity detail = follow(PromoDetailActivity.class);
        waitUntil("the promotion", () -> screenText(detail).contains("Spring Festival Fair"));
        assertTrue(screenText(detail).contains("Spring Festival Fair\n" + day(-10) + "\n"));

        tap(detail, R.id.iv_promo_detail_image);
        // The latest dialog is the zoom, an instance of the app's CrazyAdDialog.
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof CrazyAdDialog && zoom.isShowing());

        WebView page = detail.findViewById(R.id.webview);
        // The detail page is loaded as HTML data, not from a URL, so the last loaded data is read.
        String html = shadowOf(page).getLastLoadData().data;
        String link = server.baseUrl() + "/theone/web/en/page/howToGetThere";
        assertTrue(html, html.contains("<a href=\"" + link + "\">How to get there</a>"));
        // A true return means the app handles the link itself, by opening its in-app browser with
        // the link as the url extra.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, started(InAppBrowserActivity.class).getStringExtra("url"));
        // The page asks for the location: the user is asked, and the grant is not kept.
        List<Boolean> allowed = new ArrayList<>();
        // The callback stores allow && !retain, so a single true entry means the location was
        // allowed and the choice was not kept; no entry means no answer yet.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.org", (origin, allow, retain) -> allowed.add(allow && !retain));
        assertTrue(allowed.isEmpty());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of(true), allowed);

        tap(detail, R.id.iv_promo_detail_share);
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared period spans ten days back to fifty days ahead.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Spring Festival Fair\nPeriod: " + day(-10) + " - " + day(50) + "\n"));
    }

    @Test
    public void aShopsCouponOpensTheCouponTabAtThatCoupon() {
        // As ShopDetailActivity opens it for its second coupon; the e-coupon list holds it fourth.
        PromotionActivity promotions = launch(PromotionActivity.class,
                new Intent(app(), PromotionActivity.class).putExtra("coupon", true).putExtra("couponID", "504"));
        waitUntil("coupons", () -> screenText(promotions).contains("Free coffee with any cake"));
        ViewPager tabs = promotions.findViewById(R.id.common_pager_viewPager);
        // Page 1 of the pager is the coupon tab.
        assertEquals(1, tabs.getCurrentItem());
        // The first coupon in the list is no longer found, which shows that the list moved down to
        // coupon "504".
        assertTrue(findText(promotions, "HK$50 off at Green Leaf Café") == null);

        // A coupon that is no longer listed opens the tab at its top.
        PromotionActivity other = launch(PromotionActivity.class,
                new Intent(app(), PromotionActivity.class).putExtra("coupon", true).putExtra("couponID", "999"));
        // An id missing from the list leaves the list at its top, where the first coupon is shown.
        waitUntil("coupons", () -> screenText(other).contains("HK$50 off at Green Leaf Café"));
        assertEquals(1, ((ViewPager) other.findViewById(R.id.common_pager_viewPager)).getCurrentItem());
    }

    @Test
    public void aNotOkReplyShowsItsErrorMsg() {
        // The test server does not know promotion "99" and answers with a not-OK reply.
        PromoDetailActivity detail = launch(PromoDetailActivity.class, new Intent(app(), PromoDetailActivity.class).putExtra("promoID", "99"));
        waitUntil("the reply", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The promotion could not be found.", shadowOf(alert).getMessage().toString());
        // The title stays empty, so nothing from the failed reply is shown.
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_promo_detail_title)).getText().toString());
    }
}
