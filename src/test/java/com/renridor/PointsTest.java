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
import com.renridor.views.RecyclerViewCompounded;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;

import gun0912.tedbottompicker.TedBottomPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 point records (+ resubmit) and J11 point registration by receipt. */
public class PointsTest extends ClubRun {

    private String rowsText(PointRecordActivity records) {
        RecyclerView list = ((RecyclerViewCompounded) records.findViewById(R.id.the_only_recyclerview)).getRecyclerView();
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i < list.getChildCount(); i++) rows.append(screenText(list.getChildAt(i))).append("----\n");
        return rows.toString();
    }

    private void pickReceipt(PointRegistrationActivity reg) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(reg, R.id.machine_painted_receipt_img);
        TedBottomPicker picker = (TedBottomPicker) reg.getSupportFragmentManager().findFragmentByTag("Machine Image Picker");
        tapText(picker.getView(), "Gallery");
        ShadowActivity.IntentForResult gallery = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = new File(app().getCacheDir(), "receipt.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(reg).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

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
        shadowOf(categories).receiveResult(toShops.intent, shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
        assertTrue(categories.isFinishing());
        shadowOf(reg).receiveResult(toCategories.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
    }

    private DatePickerDialog openDatePicker(PointRegistrationActivity reg) {
        tap(reg, R.id.receipt_date_input);
        return (DatePickerDialog) ((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Receipt Date Picker")).getDialog();
    }

    private void pickDate(PointRegistrationActivity reg, LocalDate day) {
        DatePickerDialog picker = openDatePicker(reg);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void confirmAndSubmit(PointRegistrationActivity reg) {
        waitUntil("submit enabled", () -> reg.findViewById(R.id.submit_button).getAlpha() == 1f);
        tap(reg, R.id.submit_button);
        DialogFragment confirm = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Add Point Confirmation");
        tap(confirm.getDialog().findViewById(R.id.dialog_positive_button));
        waitUntil("success", () -> dialogText(reg, "Point Registration Success") != null);
    }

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
        LocalDate day = LocalDate.now().minusDays(3);
        pickDate(reg, day);
        ((EditText) reg.findViewById(R.id.spending_amount_input)).setText("250");
        pickReceipt(reg);
        confirmAndSubmit(reg);

        JsonObject added = record(server.member("member@example.com"), "6");
        assertEquals("pending", added.get("status").getAsString());
        assertEquals("202", added.get("shopId").getAsString());
        assertEquals(day.toString(), added.get("invoiceDate").getAsString());
        assertEquals(250, added.get("totalAmount").getAsDouble(), 0);
        assertNotNull(server.upload(added.get("machineReceiptImg").getAsString().replaceAll(".*/", "")));

        DialogFragment success = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Point Registration Success");
        tap(success.getDialog().findViewById(R.id.dialog_positive_button));
        assertTrue(reg.isFinishing());
        tap(club, R.id.member_card_points_record_bg);
        PointRecordActivity records = follow(PointRecordActivity.class);
        waitUntil("records", () -> rowsText(records).contains("Tech Hub"));
        String first = rowsText(records).split("----\n")[0];
        assertTrue(first, first.contains(records.getString(R.string.point_record_status_processing)) && first.contains("Tech Hub"));
    }
}
