/*
 * Drives the club screen's five pager tabs as a logged-in member. It reserves gifts and workshop
 * slots through the selection, confirmation and result dialogs, then compares the points shown on
 * screen with the points the server holds. It also decodes a reservation's QR code and expands,
 * filters and follows shop privileges. Dialogs are found by their fragment tags and read through
 * the views those fragments inflate. List rows are found from a visible title by climbing parents
 * until a known child id appears. Each test logs in before it opens the club.
 */
package com.renridor.club;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renridor.ClubRun;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.views.CEHLCheckBox;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The club's gifts, workshops, my reservations and shop privileges tabs (J18-J21), from home or
 * the drawer, logged in as the seed member (1,200 points, one redeemed gift).
 */
public class GiftsTest extends ClubRun {

    @Test
    public void giftIsReservedWithPoints() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        View gifts = openTab(club, "Gifts", 1);
        // Rows appear some time after the tab does, so every check on the list comes after a wait
        // for a title that should be there.
        waitUntil("gift list", () -> screenText(gifts).contains("Canvas Tote Bag"));
        assertTrue(screenText(gifts).contains("Spring Gifts"));
        tap(gifts.findViewById(R.id.reservation_points_header_t_and_c));
        // follow takes the started activity, and its url extra must point at the gift reservation
        // terms page.
        assertTrue(follow(SingleWebViewActivity.class).getIntent().getStringExtra("url").contains("/page/tnc/giftReservationTnc?"));

        tap(actionOf(gifts, "Movie Ticket"));
        View dialog = waitForDialog(club, "Showing Selection");
        // Confirming with nothing chosen keeps the selection dialog open and shows both the
        // empty-input message and the terms error.
        tap(dialog.findViewById(R.id.dialog_positive_button));
        assertTrue(screenText(dialog).contains(club.getString(R.string.empty_input_error)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tnc_error).getVisibility());

        pickQuantity(club, dialog, 2);
        ((CEHLCheckBox) dialog.findViewById(R.id.tnc_checkbox)).setChecked(true);
        tap(dialog.findViewById(R.id.dialog_positive_button));
        View confirm = waitForDialog(club, "Reserve Confirmation");
        // With quantity 2 the confirmation asks 1,000 points. Of the seed member's 1,200 that
        // leaves 200, which the server, the gifts tab and the member card must all show.
        assertTrue(screenText(confirm).contains("Points required: 1,000"));
        tap(confirm.findViewById(R.id.dialog_positive_button));

        waitUntil("reserved", () -> dialogText(club, "Simple Dialog") != null);
        assertTrue(dialogText(club, "Simple Dialog").contains(club.getString(R.string.reservation_item_reserve_success)));
        assertEquals(200, server.points("member@example.com"));
        assertTrue(screenText(gifts).contains("My points: 200"));
        View card = openTab(club, "Member Card", 0);
        // The card shows the balance as its own text, so the match needs the newlines on both
        // sides of 200.
        waitUntil("card points", () -> screenText(card).contains("\n200\npoints"));
    }

    @Test
    public void workshopSlotIsReserved() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        View workshops = openTab(club, "Workshops", 2);
        waitUntil("workshop list", () -> screenText(workshops).contains("Clay Art Workshop"));

        tap(actionOf(workshops, "Clay Art Workshop"));
        View dialog = waitForDialog(club, "Showing Selection");
        // Index 1 is the second time slot offered, and its text must come back in the
        // confirmation.
        String slot = pickItem(club, dialog, 1);
        pickQuantity(club, dialog, 2);
        ((CEHLCheckBox) dialog.findViewById(R.id.tnc_checkbox)).setChecked(true);
        tap(dialog.findViewById(R.id.dialog_positive_button));
        View confirm = waitForDialog(club, "Reserve Confirmation");
        assertTrue(screenText(confirm).contains("Time slot: " + slot));
        // Two places cost 300 points, so 1,200 − 300 = 900 is expected on the server and the tab.
        assertTrue(screenText(confirm).contains("Points required: 300"));
        tap(confirm.findViewById(R.id.dialog_positive_button));

        waitUntil("reserved", () -> dialogText(club, "Simple Dialog") != null);
        assertTrue(dialogText(club, "Simple Dialog").contains(club.getString(R.string.reservation_item_reserve_success_workshop)));
        assertEquals(900, server.points("member@example.com"));
        JsonObject made = lastReservation();
        // The newest reservation on the server must carry quota 8012 for the picked slot and the
        // chosen quantity 2.
        assertEquals(8012, made.get("quotaId").getAsInt());
        assertEquals(2, made.get("quantity").getAsInt());
        assertTrue(screenText(workshops).contains("My points: 900"));
    }

    @Test
    public void myReservationsShowTheRedeemQrCode() throws Exception {
        // Before any reservation the list says it has none.
        loginAs("second@example.com");
        // The second member has no reservations, so the empty message is checked before anything
        // is posted.
        View none = openTab(clubFromDrawer(), "My Reservations", 3);
        waitUntil("no reservations", () -> screenText(none).contains("No records"));

        loginAs("member@example.com");
        // A reservation posted straight to the server (object 801, quota 8011, one place) gives
        // the list a current row besides the seed's redeemed gift.
        post("reserveGiftQuota", "uuid=" + uuid() + "&objectId=801&quotaId=8011&reserveAmt=1");
        ClubActivity club = clubFromDrawer();
        View mine = openTab(club, "My Reservations", 3);
        waitUntil("my reservations", () -> screenText(mine).contains("Clay Art Workshop"));
        assertFalse(screenText(mine).contains("No records"));

        String text = screenText(mine);
        // The current reservation comes before the History heading and the redeemed gift after it.
        assertTrue(text.indexOf("Clay Art Workshop") < text.indexOf("History"));
        assertTrue(text.indexOf("History") < text.indexOf("Canvas Tote Bag"));
        assertTrue(text.contains("Redeemed on "));
        assertTrue(text.contains("Reserved"));
        tap(actionOf(mine, "Clay Art Workshop"));
        // The row's action opens the QR dialog, found by its fragment tag.
        DialogFragment qr = (DialogFragment) club.getSupportFragmentManager().findFragmentByTag("Redeem QR Code Dialog");
        ImageView image = (ImageView) find(qr.getDialog().getWindow().getDecorView(),
                v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The pixels are copied row by row with a stride equal to the width. ZXing binarizes them
        // and reads the code's text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("THEONE-M0000001", code);
    }

    @Test
    public void shopPrivilegesExpandAndLinkToTheShopAndTerms() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        View privileges = openTab(club, "Shop Privileges", 4);
        waitUntil("privileges", () -> screenText(privileges).contains("Free coffee upgrade"));
        assertTrue(screenText(privileges).contains("15% off for members"));

        // The privilege's body starts GONE, so the tap below must be what opens it.
        View content = row(privileges, "Free coffee upgrade").findViewById(R.id.el_shop_privilege_content_container);
        assertEquals(View.GONE, content.getVisibility());
        tap(row(privileges, "Free coffee upgrade").findViewById(R.id.rl_shop_privilege_title_container));
        // Moving the main looper's clock on 400 ms lets the expand animation run before its state
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ExpandableLayout.State.EXPANDED, ((ExpandableLayout) content).getState());
        assertTrue(screenText(content).contains("Show your member card"));

        // The info icon opens the shop detail for shop 101, and its name loads after the screen
        // opens.
        tap(row(privileges, "Free coffee upgrade").findViewById(R.id.iv_shop_privilege_info));
        ShopDetailActivity shop = follow(ShopDetailActivity.class);
        assertEquals("101", shop.getIntent().getStringExtra("shopID"));
        waitUntil("shop detail", () -> screenText(shop).contains("Green Leaf"));

        tap(privileges.findViewById(R.id.tv_shop_privilege_tnc));
        SingleWebViewActivity terms = follow(SingleWebViewActivity.class);
        assertTrue(terms.getIntent().getStringExtra("url").contains("/page/tnc/merchantOffers?"));
    }

    @Test
    public void notEnoughPointsIsRefusedAndTheQuotaAskedAgain() throws Exception {
        loginAs("member@example.com");
        // Two posted reservations (quota 7021 with two places, quota 8011 with one) bring the
        // balance from 1,200 down to 50 before the screen opens.
        post("reserveGiftQuota", "uuid=" + uuid() + "&objectId=702&quotaId=7021&reserveAmt=2");
        post("reserveGiftQuota", "uuid=" + uuid() + "&objectId=801&quotaId=8011&reserveAmt=1");
        assertEquals(50, server.points("member@example.com"));
        ClubActivity club = openClubFromHome();
        View gifts = openTab(club, "Gifts", 1);
        waitUntil("gift list", () -> screenText(gifts).contains("My points: 50"));

        tap(actionOf(gifts, "Canvas Tote Bag"));
        View dialog = waitForDialog(club, "Showing Selection");
        pickQuantity(club, dialog, 1);
        ((CEHLCheckBox) dialog.findViewById(R.id.tnc_checkbox)).setChecked(true);
        tap(dialog.findViewById(R.id.dialog_positive_button));
        tap(waitForDialog(club, "Reserve Confirmation").findViewById(R.id.dialog_positive_button));

        // With only 50 points the server refuses the tote bag. The balance stays 50, and the
        // reservation count stays 3: the seed's one plus the two posted above.
        View error = waitForDialog(club, "Club Reservation Error");
        assertTrue(screenText(error).contains("You do not have enough points."));
        assertEquals(50, server.points("member@example.com"));
        assertEquals(3, server.member("member@example.com").getAsJsonArray("reservations").size());
        assertTrue(screenText(gifts).contains("My points: 50"));
        // Dismissing the error brings the selection dialog back for a new choice.
        tap(error.findViewById(R.id.dialog_positive_button));
        View again = waitForDialog(club, "Showing Selection");

        // With the backend out of reach the spinner gives way to the no-network message.
        pickQuantity(club, again, 1);
        ((CEHLCheckBox) again.findViewById(R.id.tnc_checkbox)).setChecked(true);
        tap(again.findViewById(R.id.dialog_positive_button));
        // The backend is cut off after the confirmation is requested, so only the reserve call
        // itself fails.
        backendOutOfReach();
        tap(waitForDialog(club, "Reserve Confirmation").findViewById(R.id.dialog_positive_button));
        waitUntil("no network", () -> dialogText(club, "Simple Dialog") != null);
        assertTrue(dialogText(club, "Simple Dialog").contains(club.getString(R.string.dialog_no_network)));
        // None of the progress dialogs shown during the call may still be showing once the
        // no-network message is up.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());
    }

    @Test
    public void itemsWithNoPlacesLeftCannotBeChosen() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        View gifts = openTab(club, "Gifts", 1);
        waitUntil("gift list", () -> screenText(gifts).contains("Movie Ticket"));
        // RecyclerView only builds rows near the visible area. The wait therefore keeps scrolling
        // to the last position until the last gift's row exists.
        RecyclerView list = (RecyclerView) find(gifts, v -> v instanceof RecyclerView);
        waitUntil("the last gift", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return screenText(gifts).contains("Cookie Gift Box");
        });
        View soldOut = (View) actionOf(gifts, "Cookie Gift Box").getParent();
        assertTrue(screenText(soldOut).contains("Out of stock"));
        // A sold-out row keeps its action view but gives it a height of 0.
        assertEquals(0, soldOut.findViewById(R.id.reservation_item_action_text).getLayoutParams().height);

        View workshops = openTab(club, "Workshops", 2);
        waitUntil("workshop list", () -> screenText(workshops).contains("Cupcake Decorating"));
        tap(actionOf(workshops, "Cupcake Decorating"));
        View dialog = waitForDialog(club, "Showing Selection");
        // Tapping quantity before a time slot is chosen only raises a toast.
        tap(dialog.findViewById(R.id.second_dropdown_input));
        assertEquals(club.getString(R.string.reservation_please_select_timeslot_first), ShadowToast.getTextOfLatestToast());
        tap(dialog.findViewById(R.id.first_dropdown_input));
        ListView slots = ((AlertDialog) ((DialogFragment) club.getSupportFragmentManager()
                .findFragmentByTag("Selecting First Selection")).getDialog()).getListView();
        // Only one slot of this workshop is offered, the 15:00 - 16:00 one; any others are left
        // out of the list.
        assertEquals(1, slots.getAdapter().getCount());
        assertTrue(slots.getAdapter().getItem(0).toString().endsWith("15:00 - 16:00"));
    }

    @Test
    public void categoryChoiceFiltersThePrivileges() throws Exception {
        loginAs("member@example.com");
        // The controller is built here, not reached through home, so the test can recreate the
        // screen later.
        ActivityController<ClubActivity> screen = Robolectric.buildActivity(ClubActivity.class).setup();
        ClubActivity club = screen.get();
        View privileges = openTab(club, "Shop Privileges", 4);
        waitUntil("privileges", () -> screenText(privileges).contains("Free coffee upgrade"));
        // The privileges fragment is needed for its filter bar and its child fragment manager.
        Fragment page = ((BasePagerAdapter) pager(club).getAdapter()).getRegisteredFragment(4);
        // One row is expanded first, so the arrow check after filtering shows that rows come back
        // collapsed.
        tap(row(privileges, "Free coffee upgrade").findViewById(R.id.rl_shop_privilege_title_container));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(Arrays.asList("All Categories", "Chinese", "Western", "Fashion & Accessories", "Electronics", "Beauty", "Kids"),
                categories(page));
        chooseCategory(page, "Chinese");
        // Picking Chinese removes the coffee row while keeping the tea row and the category label.
        waitUntil("Chinese", () -> !screenText(privileges).contains("Free coffee upgrade"));
        assertTrue(screenText(privileges).contains("Chinese"));
        assertTrue(screenText(privileges).contains("Free tea for members"));
        assertFalse(screenText(privileges).contains("15% off for members"));

        chooseCategory(page, "Electronics");
        // No privilege is in Electronics, so the list's empty text shows.
        waitUntil("empty", () -> !screenText(privileges).contains("Free tea for members"));
        assertTrue(screenText(privileges).contains(club.getString(R.string.list_empty)));

        chooseCategory(page, "All Categories");
        waitUntil("all", () -> screenText(privileges).contains("15% off for members"));
        assertTrue(screenText(privileges).contains("Free coffee upgrade"));
        // The rows shown again start collapsed, their arrows pointing down.
        for (String title : new String[]{"Free coffee upgrade", "15% off for members", "Free tea for members"}) {
            assertEquals(title, 0f, row(privileges, title).findViewById(R.id.iv_shop_privilege_arrow).getRotation(), 0);
        }

        // A category list open when the screen turns closes with it.
        tap(page.getView().findViewById(R.id.ll_top_bar_filter));
        // recreate runs a configuration change. Every restored fragment is then checked for a
        // category dialog left behind.
        screen.recreate();
        for (Fragment restored : screen.get().getSupportFragmentManager().getFragments()) {
            assertNull(restored.getChildFragmentManager().findFragmentByTag("Select Category"));
        }
    }

    // ---- helpers ----

    private static ViewPager pager(ClubActivity club) {
        // The pager holding the club's tab pages; the tab layout sits beside it.
        return club.findViewById(R.id.common_pager_viewPager);
    }

    private ClubActivity clubFromDrawer() {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.drawer_text_club);
        ClubActivity club = follow(ClubActivity.class);
        // The club is ready once its adapter reports all five tabs.
        waitUntil("club tabs", () -> pager(club).getAdapter().getCount() == 5);
        return club;
    }

    /** Taps the tab's title and gives the page it shows. */
    private View openTab(ClubActivity club, String title, int page) {
        // Each tab's position is asserted, so a change in tab order fails here instead of reading
        // the wrong page.
        tap(shown(club.findViewById(R.id.common_pager_tabLayout), title));
        assertEquals(page, pager(club).getCurrentItem());
        // This reads the registered fragment's view, so it only works for a page the adapter has
        // created.
        return ((BasePagerAdapter) pager(club).getAdapter()).getRegisteredFragment(page).getView();
    }

    /** The action ("Reserve Now" / "Redeem Now") of the row with this title. */
    private View actionOf(View page, String title) {
        // The climb stops at the nearest ancestor that contains the action view, which is the row
        // holding this title.
        View row = shown(page, title);
        while (row.findViewById(R.id.reservation_item_action_text) == null) row = (View) row.getParent();
        return row.findViewById(R.id.reservation_item_action_text);
    }

    private View waitForDialog(ClubActivity club, String tag) {
        waitUntil(tag, () -> dialogText(club, tag) != null);
        // The fragment's own view holds the dialog's buttons and errors, so callers can use
        // findViewById on it.
        return ((DialogFragment) club.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private void pickQuantity(ClubActivity club, View dialog, int quantity) {
        // The second dropdown opens a quantity dialog. Its NumberPicker is set directly and then
        // confirmed with the positive button.
        tap(dialog.findViewById(R.id.second_dropdown_input));
        AlertDialog picker = (AlertDialog) ((DialogFragment) club.getSupportFragmentManager()
                .findFragmentByTag("Selecting Quantity")).getDialog();
        ((NumberPicker) find(picker.getWindow().getDecorView(), v -> v instanceof NumberPicker)).setValue(quantity);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks an item of the first dropdown and gives its text. */
    private String pickItem(ClubActivity club, View dialog, int index) {
        tap(dialog.findViewById(R.id.first_dropdown_input));
        AlertDialog list = (AlertDialog) ((DialogFragment) club.getSupportFragmentManager()
                .findFragmentByTag("Selecting First Selection")).getDialog();
        // The item's text is taken before the click so the caller can look for it in the
        // confirmation.
        String item = list.getListView().getAdapter().getItem(index).toString();
        list.getListView().performItemClick(null, index, index);
        // idle runs the work the click queued on the main thread before the caller goes on.
        idle();
        return item;
    }

    /** The category dialog's names, once the categories have arrived. */
    private List<String> categories(Fragment page) {
        List<String> names = new ArrayList<>();
        // A single entry means the categories have not arrived yet. Each pass opens the dialog,
        // copies its names into a cleared list, closes it and tries again.
        waitUntil("categories", () -> {
            tap(page.getView().findViewById(R.id.ll_top_bar_filter));
            DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("Select Category");
            ListView items = ((AlertDialog) dialog.getDialog()).getListView();
            names.clear();
            for (int i = 0; i < items.getAdapter().getCount(); i++) names.add(items.getAdapter().getItem(i).toString());
            dialog.dismiss();
            idle();
            return names.size() > 1;
        });
        return names;
    }

    private void chooseCategory(Fragment page, String name) {
        tap(page.getView().findViewById(R.id.ll_top_bar_filter));
        ListView items = ((AlertDialog) ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("Select Category")).getDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Only a name that matches exactly is clicked; with no match nothing happens and the
            // filter stays as it was.
            if (name.equals(items.getAdapter().getItem(i).toString())) items.performItemClick(null, i, i);
        }
        idle();
    }

    /** The privilege row with this title. */
    private View row(View page, String title) {
        View row = shown(page, title);
        while (row.findViewById(R.id.el_shop_privilege_content_container) == null) row = (View) row.getParent();
        return row;
    }

    private JsonObject lastReservation() {
        JsonArray all = server.member("member@example.com").getAsJsonArray("reservations");
        // The last element is the newest reservation; an empty array would make get(-1) throw.
        return all.get(all.size() - 1).getAsJsonObject();
    }
}
