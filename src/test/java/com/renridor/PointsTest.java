/*
 * Tests recording a receipt for club points and reading and resubmitting the member's point
 * records, each starting from a logged-in member. The private helpers play the screens Robolectric
 * cannot open by itself: picking a receipt through the gallery, choosing a shop across two chained
 * result screens, picking a date, and confirming a submission. After submitting, each test reads
 * the member's records back from the test server as JSON and checks the fields the app sent. The
 * record list is then checked row by row through the adapter positions.
 */
package com.renridor;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.ShopListActivity;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.activities.club.PointRecordActivity;
import com.renridor.activities.club.PointRegistrationActivity;
import com.renridor.utils.DateUtils;
import com.renridor.views.RecyclerViewCompounded;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;

import gun0912.tedbottompicker.TedBottomPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 point records (+ resubmit) and J11 point registration by receipt. */
public class PointsTest extends ClubRun {

    /** The text of the record row at this adapter position (position 0 is the header). */
    private String row(PointRecordActivity records, int position) {
        RecyclerView list = ((RecyclerViewCompounded) records.findViewById(R.id.the_only_recyclerview)).getRecyclerView();
        // A RecyclerView binds holders only for rows on screen, so the row is scrolled into view
        // first and the wait runs until its holder exists.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return screenText(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private void pickReceipt(PointRegistrationActivity reg) throws Exception {
        pickReceipt(reg, true);
    }

    /**
     * With image false, plain text bytes are written under a .png name, so the app gets a file it
     * cannot decode.
     */
    private void pickReceipt(PointRegistrationActivity reg, boolean image) throws Exception {
        // The storage permission is granted before the tap, so the run does not depend on a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(reg, R.id.machine_painted_receipt_img);
        // The picker is looked up by its fragment tag; if the tag changes, picker is null and the
        // next line fails.
        TedBottomPicker picker = (TedBottomPicker) reg.getSupportFragmentManager().findFragmentByTag("Machine Image Picker");
        tapText(picker.getView(), "Gallery");
        // Choosing the gallery starts an activity for a result; the test plays that activity,
        // checking its GET_CONTENT action and answering with a file Uri.
        ShadowActivity.IntentForResult gallery = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = new File(app().getCacheDir(), "receipt.png");
        // A small white 60×80 bitmap is enough to give a valid PNG; PNG is lossless, so the
        // quality of 100 has no effect on it.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            if (image) bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write("not an image".getBytes());
        }
        // receiveResult delivers onActivityResult as if the gallery had answered; idle then lets
        // the app's work on the chosen file run.
        shadowOf(reg).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /**
     * Robolectric records started activities without running them, so each step launches the next
     * screen with the intent the previous one started and later passes results back by hand,
     * innermost screen first.
     */
    private void pickShop(PointRegistrationActivity reg, String category, String shop) {
        tap(reg, R.id.shop_name_input);
        ShadowActivity.IntentForResult toCategories = shadowOf(reg).getNextStartedActivityForResult();
        ShoppingCategoryActivity categories = launch(ShoppingCategoryActivity.class, toCategories.intent);
        waitUntil("categories", () -> findText(categories, category) != null);
        tapText(categories.getWindow().getDecorView(), category);
        ShadowActivity.IntentForResult toShops = shadowOf(categories).getNextStartedActivityForResult();
        ShopListActivity shops = launch(ShopListActivity.class, toShops.intent);
        waitUntil("shops", () -> findText(shops, shop) != null);
        tapText(shops.getWindow().getDecorView(), shop);
        assertTrue(shops.isFinishing());
        // The shop list's result code and intent go to the category screen, which then finishes
        // (asserted next) and has a result of its own to pass on to the registration screen.
        shadowOf(categories).receiveResult(toShops.intent, shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
        assertTrue(categories.isFinishing());
        shadowOf(reg).receiveResult(toCategories.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
    }

    private DatePickerDialog openDatePicker(PointRegistrationActivity reg) {
        tap(reg, R.id.receipt_date_input);
        // The picker lives in a DialogFragment tagged "Receipt Date Picker"; its Dialog is cast to
        // DatePickerDialog so its bounds can be read and its date set.
        return (DatePickerDialog) ((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Receipt Date Picker")).getDialog();
    }

    private void pickDate(PointRegistrationActivity reg, LocalDate day) {
        DatePickerDialog picker = openDatePicker(reg);
        // DatePicker months are zero-based while LocalDate months start at 1: a day in March
        // becomes updateDate(year, 2, day).
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Clicking the positive button delivers the date to the form; idle lets the resulting
        // updates run.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void confirmAndSubmit(PointRegistrationActivity reg) {
        // The submit button's alpha is 1 only once the form is filled; the third test shows it
        // below 1 for an empty form.
        waitUntil("submit enabled", () -> reg.findViewById(R.id.submit_button).getAlpha() == 1f);
        tap(reg, R.id.submit_button);
        // Submit first shows a confirmation dialog, and only its positive button sends the
        // registration.
        DialogFragment confirm = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Add Point Confirmation");
        tap(confirm.getDialog().findViewById(R.id.dialog_positive_button));
        // The wait covers the upload and the registration request until the success dialog
        // appears.
        waitUntil("success", () -> dialogText(reg, "Point Registration Success") != null);
    }

    /**
     * A linear scan by recordId compared as a string; it returns null when no record matches,
     * which the resubmission test relies on.
     */
    private static JsonObject record(JsonObject member, String recordId) {
        JsonArray records = member.getAsJsonArray("records");
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getAsJsonObject().get("recordId").getAsString().equals(recordId)) return records.get(i).getAsJsonObject();
        }
        return null;
    }

    @Test
    public void receiptRegisteredFromClubCardShowsAsProcessingRecord() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        tap(club, R.id.member_add_points_bg);
        PointRegistrationActivity reg = follow(PointRegistrationActivity.class);
        pickShop(reg, "Electronics", "Tech Hub");
        assertEquals("Tech Hub", ((EditText) reg.findViewById(R.id.shop_name_input)).getText().toString());
        // Three days back lies inside the 30-day window that the third test checks.
        LocalDate day = LocalDate.now().minusDays(3);
        pickDate(reg, day);
        type(reg, R.id.spending_amount_input, "250");
        pickReceipt(reg);
        confirmAndSubmit(reg);

        // "6" is the id the test server gives the next new record; the fields below must echo the
        // form: the chosen shop's id, the ISO date and the amount.
        JsonObject added = record(server.member("member@example.com"), "6");
        assertEquals("pending", added.get("status").getAsString());
        assertEquals("202", added.get("shopId").getAsString());
        assertEquals(day.toString(), added.get("invoiceDate").getAsString());
        // A delta of 0 requires the amount to arrive as exactly 250.
        assertEquals(250, added.get("totalAmount").getAsDouble(), 0);
        assertNotNull(server.upload(added.get("machineReceiptImg").getAsString().replaceAll(".*/", "")));

        DialogFragment success = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Point Registration Success");
        tap(success.getDialog().findViewById(R.id.dialog_positive_button));
        // The success dialog's positive button closes the registration screen, so the next tap
        // goes back on the club screen.
        assertTrue(reg.isFinishing());
        tap(club, R.id.member_card_points_record_bg);
        PointRecordActivity records = follow(PointRecordActivity.class);
        waitUntil("records", () -> ((RecyclerViewCompounded) records.findViewById(R.id.the_only_recyclerview)).hasDataAlready());
        // Position 0 is the header, so row 1 is the first record; the new receipt must appear
        // there as processing.
        String first = row(records, 1);
        assertTrue(first, first.contains(records.getString(R.string.point_record_status_processing)) && first.contains("Tech Hub"));
    }

    @Test
    public void recordsShowTheirStatusAndARejectedReceiptIsResubmitted() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        tap(club, R.id.member_card_points_record_bg);
        PointRecordActivity records = follow(PointRecordActivity.class);
        waitUntil("records", () -> ((RecyclerViewCompounded) records.findViewById(R.id.the_only_recyclerview)).hasDataAlready());
        String successful = records.getString(R.string.point_record_status_successful);
        String rejected = records.getString(R.string.point_record_status_rejected);
        String resubmit = "Resubmit";

        String gift = row(records, 1);
        assertTrue(gift, gift.contains(successful) && gift.contains("Canvas Tote Bag")
                && gift.contains(records.getString(R.string.point_record_total_point_label_negative)) && !gift.contains("-200"));
        String referral = row(records, 2);
        assertTrue(referral, referral.contains("Referral bonus: Lee Siu Ming") && referral.contains(records.getString(R.string.point_record_total_point_label)));
        String failed = row(records, 3);
        assertTrue(failed, failed.contains(rejected) && failed.contains("The receipt image is unclear") && failed.contains(resubmit) && failed.contains("R00000002")
                && failed.contains(records.getString(R.string.point_record_total_point_label)));
        String approved = row(records, 4);
        assertTrue(approved, approved.contains(successful) && approved.contains("R00000001") && approved.contains("Amount corrected")
                && !approved.contains(resubmit) && approved.contains(records.getString(R.string.point_record_total_point_label)));

        // Reading row 4 may have scrolled row 3's holder away, so it is scrolled back and waited
        // for before its button is tapped.
        row(records, 3);
        RecyclerView list = ((RecyclerViewCompounded) records.findViewById(R.id.the_only_recyclerview)).getRecyclerView();
        tap(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.resubmit_button));
        PointRegistrationActivity reg = follow(PointRegistrationActivity.class);
        // Resubmitting fills the form from the rejected record: its shop, its invoice date in
        // DateUtils' slashed format, and its amount printed as a double ("1299.0").
        assertEquals("Tech Hub", ((EditText) reg.findViewById(R.id.shop_name_input)).getText().toString());
        LocalDate invoiceDay = LocalDate.now().minusDays(10);
        assertEquals(DateUtils.getSlashedDate(invoiceDay.getYear(), invoiceDay.getMonthValue(), invoiceDay.getDayOfMonth()), ((EditText) reg.findViewById(R.id.receipt_date_input)).getText().toString());
        assertEquals("1299.0", ((EditText) reg.findViewById(R.id.spending_amount_input)).getText().toString());
        DatePickerDialog picker = openDatePicker(reg);
        // For a resubmission, the latest selectable date is one day after the original invoice
        // date (10 days back gives 9 days back), not today.
        assertEquals(LocalDate.now().minusDays(9), day(picker.getDatePicker().getMaxDate()));
        picker.dismiss();

        pickReceipt(reg);
        confirmAndSubmit(reg);
        // The resubmission updates record "2" in place back to pending with its original date, and
        // creates no record "6".
        JsonObject again = record(server.member("member@example.com"), "2");
        assertEquals("pending", again.get("status").getAsString());
        assertEquals(invoiceDay.toString(), again.get("invoiceDate").getAsString());
        assertNull(record(server.member("member@example.com"), "6"));

        // "Register another" starts a new receipt, no longer a resubmission of record 2.
        tap(dialogButton(reg, "Point Registration Success", R.id.dialog_negative_button));
        pickShop(reg, "Electronics", "Tech Hub");
        picker = openDatePicker(reg);
        // The latest date is today again, which shows that the resubmission bound no longer
        // applies.
        assertEquals(LocalDate.now(), day(picker.getDatePicker().getMaxDate()));
        picker.dismiss();
        LocalDate day = LocalDate.now().minusDays(3);
        pickDate(reg, day);
        type(reg, R.id.spending_amount_input, "80");
        pickReceipt(reg);
        confirmAndSubmit(reg);
        // Only now does a record "6" exist, carrying the new date.
        assertEquals(day.toString(), record(server.member("member@example.com"), "6").get("invoiceDate").getAsString());
    }

    @Test
    public void registrationMarksEachMissingInputAndBoundsTheReceiptDate() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = launch(ClubActivity.class);
        // The wait lasts until the member card's progress bar is gone, before points are added
        // from the card.
        waitUntil("member card", () -> club.findViewById(R.id.card_progress_bar).getVisibility() == View.GONE);
        tap(club, R.id.member_add_points_bg);
        PointRegistrationActivity reg = follow(PointRegistrationActivity.class);
        String empty = reg.getString(R.string.empty_input_error);

        // The dimmed button still takes taps; the tap runs validation instead of opening the
        // confirmation.
        assertTrue(reg.findViewById(R.id.submit_button).getAlpha() < 1f);
        tap(reg, R.id.submit_button);
        assertNull(reg.getSupportFragmentManager().findFragmentByTag("Add Point Confirmation"));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.machine_painted_receipt_error).getVisibility());
        // Each of the three text inputs shows the same empty-input error; the receipt image has
        // its own error view, checked above.
        for (int id : new int[]{R.id.shop_name_input_container, R.id.receipt_date_input_container, R.id.spending_amount_input_container}) {
            assertEquals(empty, String.valueOf(((TextInputLayout) reg.findViewById(id)).getError()));
        }

        DatePickerDialog picker = openDatePicker(reg);
        LocalDate today = LocalDate.now();
        assertEquals(today, day(picker.getDatePicker().getMaxDate()));
        // Selectable dates run from 30 days ago to today, both ends included.
        assertEquals(today.minusDays(30), day(picker.getDatePicker().getMinDate()));
        picker.dismiss();
        // Picking exactly the lower bound is accepted: the date error clears below.
        pickDate(reg, today.minusDays(30));
        type(reg, R.id.spending_amount_input, "88");
        tap(reg, R.id.submit_button);
        // Only the errors of the filled fields clear; the shop and the receipt are still missing,
        // so no confirmation appears.
        assertNull(((TextInputLayout) reg.findViewById(R.id.receipt_date_input_container)).getError());
        assertNull(((TextInputLayout) reg.findViewById(R.id.spending_amount_input_container)).getError());
        assertEquals(empty, String.valueOf(((TextInputLayout) reg.findViewById(R.id.shop_name_input_container)).getError()));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.machine_painted_receipt_error).getVisibility());
        assertNull(reg.getSupportFragmentManager().findFragmentByTag("Add Point Confirmation"));

        // A file that is no image is refused, and the receipt can be picked again.
        pickReceipt(reg, false);
        // The wait polls until the latest toast shows the image-load error.
        waitUntil("refused", () -> reg.getString(R.string.toast_load_image_error).equals(ShadowToast.getTextOfLatestToast()));
        // The hint is visible again, so no image was kept and the receipt can be picked again.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.machine_painted_receipt_hint).getVisibility());
    }

    private static LocalDate day(long millis) {
        // The picker's bounds are epoch milliseconds; converting them in the default zone matches
        // LocalDate.now(), which uses the same zone.
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
