/*
 * Tests table booking through the hub, a shop's detail, the booking form and a booking's detail,
 * checking both the screens and the bookings the server holds for this phone's uuid. Bookings are
 * either made through the form or posted straight to the server with book() and post(), then read
 * back from server.tableBookings, whose element 0 is the booking made last. Form helpers are used
 * after openForm(), which waits for the restaurant setting, because the time pager has no adapter
 * before it arrives. Every date derives from TUESDAY, so the day before it is a Monday, the day
 * restaurant 101 is closed.
 */
package com.renridor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.ShopSearchActivity;
import com.renridor.activities.TableReservationActivity;
import com.renridor.activities.TableReservationInputActivity;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.api.ApiDataManager;
import com.renridor.calendar.CalendarAdapter;
import com.renridor.calendar.CalendarObject;
import com.renridor.calendar.CustomCalendarView;
import com.renridor.views.RecyclerViewCompounded;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Table booking (J22-J24) on the stand-in's restaurants: 101 takes bookings as pending and is
 * closed on Mondays, 102 accepts at once and rejects when the slot's seats are full, 103 is
 * suspended, 104 takes no bookings.
 */
public class TableBookingTest extends AppRun {
    /**
     * TemporalAdjusters.next always moves forward, so on a Tuesday this is the Tuesday a week
     * later and never today. It may fall in the next month, which pickDay handles.
     */
    private static final LocalDate TUESDAY = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY));

    @Test
    public void hubListsBookableRestaurantsAndMyBookings() throws Exception {
        // Both bookings exist on the server before the hub is opened.
        String pending = book("101", TUESDAY, "12:00", 2);
        book("102", TUESDAY, "10:00", 4);
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.drawer_icon_reservation);
        TableReservationActivity hub = follow(TableReservationActivity.class);

        RecyclerView shops = ((RecyclerViewCompounded) hub.findViewById(R.id.the_only_recyclerview)).getRecyclerView();
        waitUntil("restaurants", () -> shops.getChildCount() > 0);
        // Three restaurants are listed; 104 takes no bookings and is not among them.
        assertEquals(3, shops.getChildCount());
        // Each restaurant row shows its name, then its floor and shop number.
        assertEquals("Green Leaf Café\nG/F G12\n", screenText(shops.getChildAt(0)));
        assertEquals("Harbour Dim Sum\n2/F 201\n", screenText(shops.getChildAt(1)));
        assertTrue(screenText(shops.getChildAt(2)).contains("Noodle Corner") && screenText(shops.getChildAt(2)).contains("Booking suspended"));
        // Tapping a restaurant opens its shop detail with its id.
        tap(shops.getChildAt(1));
        Intent shop = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("102", shop.getStringExtra("shopID"));

        tap(shown(hub, "Reservation Record"));
        RecyclerView records = hub.findViewById(R.id.recyclerview);
        // Both bookings made above, newest first: 102 accepts at once, 101 leaves its booking
        // pending.
        waitUntil("bookings", () -> records.getChildCount() == 2);
        assertTrue(screenText(records.getChildAt(0)).startsWith("Confirmed\nHarbour Dim Sum\n"));
        assertTrue(screenText(records.getChildAt(1)).startsWith("Pending\nGreen Leaf Café\n"));
        tap(records.getChildAt(1).findViewById(R.id.rl_item_layout));
        // Tapping a record opens that booking by its id.
        assertEquals(pending, shadowOf(app()).getNextStartedActivity().getStringExtra("tableRevId"));

        tap(hub, R.id.common_pager_search_button);
        assertEquals(ShopSearchActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookATableFromTheDrawer() {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.drawer_icon_reservation);
        TableReservationActivity hub = follow(TableReservationActivity.class);
        RecyclerView shops = ((RecyclerViewCompounded) hub.findViewById(R.id.the_only_recyclerview)).getRecyclerView();
        waitUntil("restaurants", () -> shops.getChildCount() > 0);
        tap(shops.getChildAt(0));
        ShopDetailActivity shop = follow(ShopDetailActivity.class);
        // The reserve button turns visible once the shop's reply has been drawn.
        waitUntil("shop detail", () -> shop.findViewById(R.id.ll_reserve_table).getVisibility() == View.VISIBLE);
        tap(shop, R.id.ll_reserve_table);

        TableReservationInputActivity form = openForm();
        assertEquals("Green Leaf Café", text(form, R.id.tv_table_now_input_shop_title));
        pickDay(form, TUESDAY);
        // Selects the pages tagged 3 and 7 in the seat and time pagers; the record asserted below
        // shows the guest count and time they give.
        tap(((ViewPager) form.findViewById(R.id.vp_table_seats)).findViewWithTag(3));
        tap(((ViewPager) form.findViewById(R.id.vp_table_time)).findViewWithTag(7));
        tap(form, R.id.tv_table_now_ms);
        fill(form, "Wong Siu Ling", "91234567");
        type(form, R.id.et_table_now_remarks, "Window seat");
        // The last three taps choose no alert and tick one of the PICS boxes and the terms.
        tap(form, R.id.tv_table_now_alert_mode_none);
        tap(form, R.id.iv_table_now_pic_cehl);
        tap(form, R.id.iv_table_now_tnc);
        tap(form, R.id.tv_table_now_submit);
        waitUntil("booked", form::isFinishing);

        TableReservationActivity records = follow(TableReservationActivity.class);
        // After booking, the hub opens on page 1, the booking records.
        assertEquals(1, ((ViewPager) records.findViewById(R.id.common_pager_viewPager)).getCurrentItem());
        waitUntil("my booking", () -> screenText(records).contains("Pending\nGreen Leaf Café\n"));
        JsonObject booking = server.tableBookings(uuid()).get(0).getAsJsonObject();
        // One line of the stored booking's fields, each value separated by a space.
        assertEquals("101 " + TUESDAY + " 18:30 4 1 Wong Siu Ling 91234567 0 Window seat y n 0",
                fields(booking, "shopId", "revDate", "revTime", "guest", "title", "name", "mobile", "alertMode", "revRemark", "optIn1", "optIn2", "status"));

        MainActivity again = launch(MainActivity.class);
        // The new booking also appears as a page of the home page's booking pager.
        waitUntil("booking on the home page", () -> bookingPage(again, booking.get("tableRevId").getAsString()) != null);
        assertTrue(screenText(bookingPage(again, booking.get("tableRevId").getAsString())).startsWith("Green Leaf Café\n"));
    }

    @Test
    public void bookingFromHomeIsBookedAgainAndCancelled() throws Exception {
        String first = book("101", TUESDAY, "12:00", 2);
        MainActivity home = launch(MainActivity.class);
        waitUntil("booking on the home page", () -> bookingPage(home, first) != null);
        tap(bookingPage(home, first));
        TableReservationRecordDetailActivity detail = follow(TableReservationRecordDetailActivity.class);
        waitUntil("booking detail", () -> text(detail, R.id.tv_reservation_num).length() > 0);
        // book() sends title=1 and the remark, which the detail shows as Ms. and as the remarks.
        assertEquals("TB000001", text(detail, R.id.tv_reservation_num));
        assertEquals("Ms. Wong 2 seats", text(detail, R.id.tv_reservation_name));
        assertEquals("Window seat", text(detail, R.id.tv_reservation_remarks));
        assertEquals("Pending", text(detail, R.id.tv_reservation_status));

        // Booking again opens the form for a day after the first booking's.
        tap(detail, R.id.reservation_again);
        TableReservationInputActivity form = openForm();
        pickDay(form, TUESDAY.plusDays(1));
        fill(form, "Wong", "91234567");
        tap(form, R.id.iv_table_now_tnc);
        tap(form, R.id.tv_table_now_submit);
        waitUntil("booked", form::isFinishing);
        TableReservationActivity hub = follow(TableReservationActivity.class);
        RecyclerView records = hub.findViewById(R.id.recyclerview);
        waitUntil("both bookings", () -> records.getChildCount() == 2);
        // Booking again leaves the earlier booking cancelled, listed below the new one.
        assertTrue(screenText(records.getChildAt(1)).startsWith("Cancelled\n"));
        JsonObject again = server.tableBookings(uuid()).get(0).getAsJsonObject();
        // The new booking is at index 0 and is pending at status 0; the first, now at index 1, has
        // status 3.
        assertEquals(TUESDAY.plusDays(1) + " 0", fields(again, "revDate", "status"));
        assertEquals("3", fields(server.tableBookings(uuid()).get(1).getAsJsonObject(), "status"));

        tap(records.getChildAt(0).findViewById(R.id.rl_item_layout));
        TableReservationRecordDetailActivity second = follow(TableReservationRecordDetailActivity.class);
        waitUntil("booking detail", () -> text(second, R.id.tv_reservation_num).length() > 0);
        tap(second, R.id.reservation_cancel);
        // The dialog's title, message and both buttons, one per line.
        assertEquals("Cancel this reservation?\nCancel\nConfirm\n", dialogText(second, "Cancel Reservation"));
        // The negative button keeps the booking as it was.
        tap(dialogButton(second, "Cancel Reservation", R.id.dialog_negative_button));
        assertEquals("0", fields(server.tableBookings(uuid()).get(0).getAsJsonObject(), "status"));
        tap(second, R.id.reservation_cancel);
        // The positive button cancels it: status 3 on the server and the detail closes.
        tap(dialogButton(second, "Cancel Reservation", R.id.dialog_positive_button));
        waitUntil("cancelled", () -> second.isFinishing());
        assertEquals("3", fields(server.tableBookings(uuid()).get(0).getAsJsonObject(), "status"));
    }

    @Test
    public void formChecksItsFieldsAndShowsTheBackendsRefusal() {
        ShopDetailActivity shop = launch(ShopDetailActivity.class, new Intent(app(), ShopDetailActivity.class).putExtra("shopID", "101"));
        waitUntil("shop detail", () -> shop.findViewById(R.id.ll_reserve_table).getVisibility() == View.VISIBLE);
        tap(shop, R.id.ll_reserve_table);
        TableReservationInputActivity form = openForm();
        View submit = form.findViewById(R.id.tv_table_now_submit);
        String missing = "Please fill in all the required information.";

        // Nothing entered: the dimmed submit shows every missing field.
        assertTrue(submit.getAlpha() < 1);
        tap(submit);
        assertEquals(missing, error(form, R.id.input_table_name_container));
        assertEquals(missing, error(form, R.id.input_table_phone_container));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_tnc_error).getVisibility());

        // A blank name and a phone number of 7 digits, checked as the phone field loses focus.
        fill(form, "   ", "9123456");
        tap(form, R.id.iv_table_now_tnc);
        // Focus moves to the phone field and then away, so the check that runs when the phone
        // field loses focus sees the 7 digits.
        form.findViewById(R.id.et_table_now_phone).requestFocus();
        form.findViewById(R.id.et_table_now_name).requestFocus();
        assertEquals("Please enter a valid mobile number.", error(form, R.id.input_table_phone_container));
        assertTrue(submit.getAlpha() < 1);
        // With a valid name and phone the submit shows at full opacity.
        fill(form, "Chan", "91234567");
        assertEquals(1f, submit.getAlpha(), 0);

        // Terms and conditions unticked.
        tap(form, R.id.iv_table_now_tnc);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_tnc_error).getVisibility());
        assertTrue(submit.getAlpha() < 1);
        tap(form, R.id.iv_table_now_tnc);
        assertEquals(View.GONE, form.findViewById(R.id.tv_tnc_error).getVisibility());

        // PICS: the objection clears both opt-ins; with no box ticked the form cannot be sent.
        tap(form, R.id.iv_table_now_pic_objection);
        CheckBox optIn = form.findViewById(R.id.iv_table_now_pic);
        // After the objection, the opt-in box is unticked and disabled and the other box is
        // unticked.
        assertFalse(optIn.isChecked() || optIn.isEnabled() || ((CheckBox) form.findViewById(R.id.iv_table_now_pic_cehl)).isChecked());
        assertEquals(1f, submit.getAlpha(), 0);
        tap(form, R.id.iv_table_now_pic_objection);
        // Withdrawing the objection with no box ticked shows the error and dims the submit again.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_table_now_pics_not_checked).getVisibility());
        assertTrue(submit.getAlpha() < 1);
        tap(optIn);
        assertEquals(View.GONE, form.findViewById(R.id.tv_table_now_pics_not_checked).getVisibility());

        // A day the restaurant is closed has no times, and nothing to send.
        pickDay(form, TUESDAY.minusDays(1));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_time_slot_error).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.rl_table_now_time_select).getVisibility());
        tap(submit);
        // Submitting on that day sends no booking request.
        assertTrue(server.requests("makeTableReservation").isEmpty());
        pickDay(form, TUESDAY);
        assertEquals(View.GONE, form.findViewById(R.id.tv_time_slot_error).getVisibility());

        // Eight characters that are not eight digits pass the form but not the backend.
        fill(form, "Chan", "+8529123");
        assertEquals(1f, submit.getAlpha(), 0);
        tap(submit);
        // The form accepts +8529123 as eight characters; the server's refusal comes back as a
        // dialog.
        waitUntil("refusal", () -> dialogText(form, "Simple Dialog") != null);
        assertTrue(dialogText(form, "Simple Dialog").startsWith("The mobile number is not valid.\n"));
        assertEquals(0, server.tableBookings(uuid()).size());
        // After the refusal no booking is stored and the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void formWithoutTheRestaurantsSettingSendsNothing() {
        // The server answers getRestaurantSetting with this refusal.
        server.refuse("getRestaurantSetting", "Bookings are paused.");
        ShopDetailActivity shop = launch(ShopDetailActivity.class, new Intent(app(), ShopDetailActivity.class).putExtra("shopID", "101"));
        waitUntil("shop detail", () -> shop.findViewById(R.id.ll_reserve_table).getVisibility() == View.VISIBLE);
        tap(shop, R.id.ll_reserve_table);
        // Not openForm: without the setting the time pager never gets its adapter.
        TableReservationInputActivity form = follow(TableReservationInputActivity.class);
        waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        fill(form, "Chan", "91234567");
        tap(form, R.id.iv_table_now_tnc);
        tap(form, R.id.tv_table_now_submit);
        // Even with name, phone and terms filled in, nothing is sent without the setting.
        assertTrue(server.requests("makeTableReservation").isEmpty());
    }

    @Test
    public void recordsThatFailAfterTheHubIsLeftAreDropped() {
        server.refuse("getTableReservationRecord", "Records are being updated.");
        List<Runnable> requests = new ArrayList<>();
        // AsyncTask work is collected here instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        // The hub goes through its whole lifecycle to destroyed before any of its requests has
        // run.
        Robolectric.buildActivity(TableReservationActivity.class,
                new Intent(app(), TableReservationActivity.class).putExtra("showTableRecord", true)).setup().pause().stop().destroy();
        // The replies come after the user left the hub.
        requests.forEach(request -> new Thread(request).start());
        // The refusal still reaches ApiDataManager's cached record.
        waitUntil("the refusal", () -> ApiDataManager.getCachedTableRecord() != null
                && "Records are being updated.".equals(ApiDataManager.getCachedTableRecord().errorMsg));
    }

    @Test
    public void eachStatusShowsItsActions() throws Exception {
        String pending = book("101", TUESDAY, "12:00", 2);
        // Twelve guests at 102 are accepted; one more guest in the same slot is rejected as full.
        String confirmed = book("102", TUESDAY, "10:00", 12);
        String full = book("102", TUESDAY, "10:00", 1);
        String cancelled = book("101", TUESDAY, "19:00", 2);
        // Cancelled straight on the server, without the booking detail.
        post("cancelTableReservation", "uuid=" + uuid() + "&tableRevId=" + cancelled);

        // Each status with its reason, if any, and the buttons that show for it.
        assertEquals("Pending again cancel", actions(pending));
        assertEquals("Confirmed cancel", actions(confirmed));
        assertEquals("Rejected * Sorry, this time is fully booked. again", actions(full));
        assertEquals("Cancelled again", actions(cancelled));
    }

    @Test
    public void aBookingWithoutATitleShowsTheNameAsMr() throws Exception {
        // The same fields as book() but with no title.
        post("makeTableReservation", "uuid=" + uuid() + "&shopId=101&revDate=" + TUESDAY + "&revTime=12:00&guest=2&name=Wong&mobile=91234567");
        TableReservationRecordDetailActivity detail = launch(TableReservationRecordDetailActivity.class,
                new Intent(app(), TableReservationRecordDetailActivity.class).putExtra("tableRevId", "1"));
        waitUntil("booking detail", () -> text(detail, R.id.tv_reservation_name).length() > 0);
        // With no title the name is shown with Mr.
        assertEquals("Mr. Wong 2 seats", text(detail, R.id.tv_reservation_name));
    }

    // ---- helpers ----

    /** The status, the reject reason and the buttons that show on a booking's detail. */
    private String actions(String tableRevId) {
        TableReservationRecordDetailActivity detail = launch(TableReservationRecordDetailActivity.class,
                new Intent(app(), TableReservationRecordDetailActivity.class).putExtra("tableRevId", tableRevId));
        // The status text is set once the booking's reply has been drawn.
        waitUntil("booking detail", () -> text(detail, R.id.tv_reservation_status).length() > 0);
        String reason = text(detail, R.id.tv_reservation_reason);
        // Status, then the reason when there is one, then " again" and " cancel" for each button
        // that is visible, e.g. "Rejected * Sorry, this time is fully booked. again".
        return text(detail, R.id.tv_reservation_status) + (reason.isEmpty() ? "" : " " + reason)
                + (detail.findViewById(R.id.reservation_again).getVisibility() == View.VISIBLE ? " again" : "")
                + (detail.findViewById(R.id.reservation_cancel).getVisibility() == View.VISIBLE ? " cancel" : "");
    }

    /** A booking made from this phone, sent to the backend as the form sends it; its id. */
    private String book(String shopId, LocalDate day, String time, int guests) throws Exception {
        // Sent as a form body straight to the server, with a fixed title, name, phone, alert mode,
        // remark and both opt-ins.
        post("makeTableReservation", "uuid=" + uuid() + "&shopId=" + shopId + "&revDate=" + day + "&revTime=" + time + "&guest=" + guests
                + "&title=1&name=Wong&mobile=91234567&alertMode=1&revRemark=Window+seat&optIn1=y&optIn2=y");
        // The booking just made is element 0 of this phone's bookings.
        return server.tableBookings(uuid()).get(0).getAsJsonObject().get("tableRevId").getAsString();
    }

    private TableReservationInputActivity openForm() {
        TableReservationInputActivity form = follow(TableReservationInputActivity.class);
        // The time pager gets its adapter once the restaurant setting has arrived, so the form is
        // ready for pickDay and the taps after it.
        waitUntil("restaurant setting", () -> ((ViewPager) form.findViewById(R.id.vp_table_time)).getAdapter() != null);
        return form;
    }

    /** Taps a day on the form's calendar, turning to the next month when the day is in it. */
    private void pickDay(TableReservationInputActivity form, LocalDate day) {
        CustomCalendarView calendar = form.findViewById(R.id.calendar_table_reservation);
        CalendarAdapter days = calendar.getAdapter();
        // The calendar counts months from 0. When the day is in another month, the third child of
        // the calendar's header is tapped once, which moves only one month on.
        if (days.getMonth() != day.getMonthValue() - 1) tap(((ViewGroup) calendar.getChildAt(0)).getChildAt(2));
        GridView grid = (GridView) calendar.getChildAt(2);
        for (int i = 0; i < days.getCount(); i++) {
            CalendarObject.CalendarDay d = (CalendarObject.CalendarDay) days.getItem(i);
            // Each calendar day is matched on year, month from 0 and day of month.
            if (d.getYear() == day.getYear() && d.getMonth() == day.getMonthValue() - 1 && d.getDay() == day.getDayOfMonth()) {
                // The grid's child i is used for position i, so the grid must show its days from
                // the first position.
                grid.performItemClick(grid.getChildAt(i), i, 0);
                idle();
                return;
            }
        }
        // An AssertionError is thrown when no calendar day matches.
        throw new AssertionError(day + " is not on the calendar");
    }

    private void fill(TableReservationInputActivity form, String name, String phone) {
        type(form, R.id.et_table_now_name, name);
        type(form, R.id.et_table_now_phone, phone);
        // Idling runs what the typing posted before the caller checks the form.
        idle();
    }

    private static String fields(JsonObject o, String... keys) {
        StringBuilder out = new StringBuilder();
        // Values joined by single spaces with none in front, e.g. fields(again, "revDate",
        // "status") gives the date, a space and 0. A key missing from the object makes o.get
        // return null, which throws.
        for (String key : keys) out.append(out.length() == 0 ? "" : " ").append(o.get(key).getAsString());
        return out.toString();
    }

    /** The home page's booking page of this booking, or null. */
    private static View bookingPage(MainActivity home, String tableRevId) {
        // Searches the home page's booking pager for a view tagged with this booking's id under
        // tag_key_position.
        return find(home.findViewById(R.id.vp_landing_booking), v -> tableRevId.equals(v.getTag(R.id.tag_key_position)));
    }
}
