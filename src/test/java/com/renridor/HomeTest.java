/*
 * Checks the home page as the app starts: the promotions and bookings pagers and the tile images,
 * tile and drawer navigation, the pop-up ad, the phone's registration, a forced update, refused
 * and unreachable requests, the bookings kept from the last reply, and a banner with no redirect.
 * Each test shapes the test server before launching MainActivity. It may seed bookings with
 * bookDimSum, edit the seed JSON, refuse a call or put the backend out of reach. It then waits for
 * the page to fill and inspects views, dialogs or the next started activity.
 */
package com.renridor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.renridor.activities.AboutUsActivity;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ParkingActivity;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.activities.PromotionActivity;
import com.renridor.activities.SettingActivity;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.activities.TableReservationActivity;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.activities.WayFindingActivity;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.api.CEHLObserver;
import com.renridor.browser.TopBarBrowserActivity;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.standin.StandInServer;

import io.reactivex.Observable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ConnectException;
import java.time.LocalDate;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page as the app starts (J1), its pop-up ad (J2) and the phone's registration (J3). */
public class HomeTest extends AppRun {

    /** A table for the guests at Harbour Dim Sum tomorrow at 18:00, booked from this phone. */
    static void bookDimSum(StandInServer server, String uuid, int guests) throws Exception {
        // Posts a form-encoded request with this phone's uuid; LocalDate prints tomorrow as
        // yyyy-MM-dd, the format of revDate.
        fetch(server.baseUrl() + "/theone/web/api/en/makeTableReservation", "application/x-www-form-urlencoded", "uuid=" + uuid
                + "&shopId=102&revDate=" + LocalDate.now().plusDays(1) + "&revTime=18:00&guest=" + guests + "&title=0&name=Chan&mobile=91234567");
    }

    /** A page the pager holds (its copies for looping included), found by what it shows. */
    private static View page(ViewGroup pager, Predicate<View> shows) {
        // Returns the first matching child; in a looping pager that may be a copy of the page,
        // which opens the same screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shows.test(pager.getChildAt(i))) return pager.getChildAt(i);
        }
        throw new AssertionError("no such page");
    }

    private static boolean hasImage(View drawee) {
        // True once Fresco has set a final image in the view's hierarchy.
        return ((SimpleDraweeView) drawee).getHierarchy().hasImage();
    }

    @Test
    public void homePageShowsTheMallsPromotionsThePhonesBookingsAndTiles() throws Exception {
        CEHLApplication.mapCustomSettings = null; // a new process: no custom settings fetched yet
        bookDimSum(server, uuid(), 12);
        // After this the phone holds one standing booking.
        bookDimSum(server, uuid(), 1); // turned away: the slot is full
        MainActivity home = launch(MainActivity.class);
        LoopingViewPager promotions = home.findViewById(R.id.viewpager);
        LoopingViewPager bookings = home.findViewById(R.id.vp_landing_booking);
        waitUntil("promotions and bookings", () -> promotions.getAdapter() != null && bookings.getAdapter() != null);

        // The promotions for everyone; the booking that stands, then the "not booked" page.
        assertEquals(2, promotions.getIndicatorCount());
        // Two pages: the one standing booking and the "not booked" page.
        assertEquals(2, bookings.getIndicatorCount());
        assertTrue(screenText(bookings).contains("Harbour Dim Sum"));
        // The first promotion's page carries tag 0.
        View firstPromotion = page(promotions, p -> Integer.valueOf(0).equals(p.getTag()));
        // The "not booked" page is marked by "-1" under tag_key_position; any other page is a
        // booking.
        View booked = page(bookings, p -> !"-1".equals(p.getTag(R.id.tag_key_position)));
        View notBooked = page(bookings, p -> "-1".equals(p.getTag(R.id.tag_key_position)));
        // The images: promotion and bottom banner through Fresco, the tiles' backgrounds through Glide.
        waitUntil("the images", () -> hasImage(firstPromotion.findViewById(R.id.iv_promotion_thumbnail))
                && hasImage(home.findViewById(R.id.iv_landing_btm_banner))
                && ((ImageView) home.findViewById(R.id.iv_bg_landing_booking)).getDrawable() != null
                && ((ImageView) home.findViewById(R.id.iv_bg_landing_parking)).getDrawable() != null);

        tap(firstPromotion);
        assertEquals("1", follow(PromoDetailActivity.class).getIntent().getStringExtra("promoID"));
        tap(booked);
        // The booking's id is read from the server's records for this phone and compared with the
        // id the detail screen was given.
        String bookingId = server.tableBookings(uuid()).get(1).getAsJsonObject().get("tableRevId").getAsString();
        assertEquals(bookingId, follow(TableReservationRecordDetailActivity.class).getIntent().getStringExtra("tableRevId"));
        tap(notBooked);
        follow(TableReservationActivity.class);
        // Logged out, the club tile shows only its title line.
        assertEquals("Family Club\n", screenText(home.findViewById(R.id.fl_landing_vip)));
        tap(home, R.id.fl_landing_vip);
        follow(LoginActivity.class);

        // Logged in, the club tile shows the member's points.
        loginAs("member@example.com");
        MainActivity member = launch(MainActivity.class);
        waitUntil("the member's points", () -> screenText(member.findViewById(R.id.fl_landing_vip)).equals("Family Club\n1,200 points\n"));
    }

    @Test
    public void tilesAndDrawerOpenTheirScreens() {
        MainActivity home = launch(MainActivity.class);
        waitUntil("the workshop campaign", () -> home.findViewById(R.id.workshop_campaign_badge).getVisibility() == View.VISIBLE);
        // Taps and screens are parallel arrays: the i-th tap must start the i-th screen, so both
        // must keep the same length and order.
        int[] taps = {R.id.iv_bg_landing_promo, R.id.iv_bg_landing_shopping_dining, R.id.iv_bg_landing_parking,
                R.id.drawer_text_club, R.id.drawer_text_reservation, R.id.drawer_text_shopping, R.id.drawer_text_promotions,
                R.id.drawer_text_wayFinding, R.id.drawer_text_parking, R.id.drawer_text_info, R.id.drawer_text_setting};
        Class<?>[] screens = {TopBarBrowserActivity.class, ShoppingCategoryActivity.class, ParkingActivity.class,
                LoginActivity.class, TableReservationActivity.class, ShoppingCategoryActivity.class, PromotionActivity.class,
                WayFindingActivity.class, ParkingActivity.class, AboutUsActivity.class, SettingActivity.class};
        for (int i = 0; i < taps.length; i++) {
            // From index 3 on, the targets are drawer items, so the drawer is opened first.
            if (i >= 3) tap(home, R.id.toolbar_menu);
            tap(home, taps[i]);
            // Reading the next started activity also consumes it, so each check sees only the
            // start made by its own tap.
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        // Home in the drawer of the home page only closes the drawer.
        tap(home, R.id.toolbar_menu);
        tap(home, R.id.drawer_text_home);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void popUpAdShowsTheBackendsImageAndATapOpensItsLink() {
        launch(MainActivity.class);
        waitUntil("the pop-up ad", () -> shownAd() != null);
        View image = shownAd().findViewById(R.id.crazy_ad_image);
        waitUntil("its image", () -> hasImage(image));
        tap(image);
        // Tapping the ad's image opens the in-app browser on the About Us page from the test
        // server.
        assertEquals(server.baseUrl() + "/theone/web/en/page/aboutUs",
                follow(InAppBrowserActivity.class).getIntent().getStringExtra("url"));
    }

    private static Dialog shownAd() {
        // All shown dialogs are searched, not only the latest, so a dialog shown after the ad does
        // not hide it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CrazyAdDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    @Test
    public void thePhoneIsRegisteredAsTheAppStarts() {
        launch(MainActivity.class);
        waitUntil("the phone registered", () -> server.device(uuid()) != null);
        JsonObject device = server.device(uuid());
        // The registration sends the app version together with the phone's model and OS fields
        // from Build.
        assertEquals("1.0.8", device.get("appVersion").getAsString());
        assertEquals(Build.MODEL, device.get("deviceModel").getAsString());
        assertEquals("Android", device.get("deviceOS").getAsString());
        assertEquals(Build.VERSION.RELEASE, device.get("deviceOSVersion").getAsString());
        // The push token stored for this phone must match Firebase's current token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.pushToken(uuid()));
    }

    @Test
    public void anAppBelowTheBackendsMinimumVersionMustUpdate() {
        // The minimum 1.1.0 is above the app's 1.0.8, so the app must ask for an update.
        server.setMinAppVersion("1.1.0");
        MainActivity home = launch(MainActivity.class);
        waitUntil("the update dialog", () -> dialogText(home, "Force Update") != null);
        assertTrue(dialogText(home, "Force Update").contains(home.getString(R.string.force_update_message)));
        // The update dialog cannot be dismissed.
        assertFalse(((android.support.v4.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Force Update")).isCancelable());
    }

    @Test
    public void aRefusedRequestShowsTheBackendsMessage() {
        server.refuse("getPromotionList", "Promotions are being updated.");
        launch(MainActivity.class);
        waitUntil("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A refused call's message from the server is shown verbatim in an alert.
        assertEquals("Promotions are being updated.", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void anUnreachableBackendShowsNoNetwork() throws Exception {
        backendOutOfReach();
        MainActivity home = launch(MainActivity.class);
        waitUntil("the dialog", () -> dialogText(home, "Simple Dialog") != null);
        assertTrue(dialogText(home, "Simple Dialog").contains(home.getString(R.string.dialog_no_network)));
    }

    @Test
    public void aQuietRequestThatCannotConnectStillClosesTheProgress() {
        MainActivity home = launch(MainActivity.class);
        // The progress dialog is shown first so that closing it can be observed.
        ProgressDialogSingleton.instance().show(home, "Loading");
        CEHLObserver quiet = new CEHLObserver(home);
        quiet.dontShowErrorDialog();
        // Observable.error emits on subscription, so the observer's error handling has already run
        // by the next line.
        Observable.<String>error(new ConnectException()).subscribe(quiet);
        // The error dialog is switched off, yet the progress dialog is still closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- the bookings kept from the last reply; the bottom banner ----

    @Test
    public void aFailedBookingsRequestShowsTheLastBookingsOnce() throws Exception {
        bookDimSum(server, uuid(), 2);
        LoopingViewPager bookings = launch(MainActivity.class).findViewById(R.id.vp_landing_booking);
        waitUntil("bookings", () -> bookings.getAdapter() != null);
        backendOutOfReach();
        // This launch runs with the backend out of reach, so the bookings can only come from the
        // reply kept by the first launch.
        LoopingViewPager kept = launch(MainActivity.class).findViewById(R.id.vp_landing_booking);
        waitUntil("the kept bookings", () -> kept.getAdapter() != null);
        // The kept reply gives the same two pages: the booking and the "not booked" page.
        assertEquals(2, kept.getIndicatorCount());
    }

    @Test
    public void aBannerWithoutARedirectTypeOpensNothing() {
        // The first banner loses its redirectType in the seed data.
        server.seed().getAsJsonObject("landing").getAsJsonArray("bannerList").get(0).getAsJsonObject().remove("redirectType");
        MainActivity home = launch(MainActivity.class);
        waitUntil("the banner", () -> home.findViewById(R.id.iv_landing_btm_banner).hasOnClickListeners());
        tap(home, R.id.iv_landing_btm_banner);
        // The banner gets a click listener, but the tap starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
