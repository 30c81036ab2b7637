package com.renridor.club;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renridor.AppRun;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.MainActivity;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.views.CEHLCheckBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GiftsTest extends AppRun {

    @Test
    public void giftIsReservedWithPoints() throws Exception {
        ClubActivity club = openClubFromHome();
        View gifts = openTab(club, "Gifts", 1);
        waitUntil("gift list", () -> screenText(gifts).contains("Canvas Tote Bag"));
        assertTrue(screenText(gifts).contains("Spring Gifts"));

        tap(actionOf(gifts, "Movie Ticket"));
        View dialog = waitForDialog(club, "Showing Selection");
        tap(dialog.findViewById(R.id.dialog_positive_button));
        assertTrue(screenText(dialog).contains(club.getString(R.string.empty_input_error)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tnc_error).getVisibility());

        pickQuantity(club, dialog, 2);
        ((CEHLCheckBox) dialog.findViewById(R.id.tnc_checkbox)).setChecked(true);
        tap(dialog.findViewById(R.id.dialog_positive_button));
        View confirm = waitForDialog(club, "Reserve Confirmation");
        assertTrue(screenText(confirm).contains("Points required: 1,000"));
        tap(confirm.findViewById(R.id.dialog_positive_button));

        waitUntil("reserved", () -> dialogText(club, "Simple Dialog") != null);
        assertTrue(dialogText(club, "Simple Dialog").contains(club.getString(R.string.reservation_item_reserve_success)));
        assertEquals(200, server.points("member@example.com"));
        assertTrue(screenText(gifts).contains("My points: 200"));
    }

    // ---- helpers ----

    private ClubActivity openClubFromHome() throws Exception {
        loginAs("member@example.com");
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.fl_landing_vip);
        ClubActivity club = follow(ClubActivity.class);
        waitUntil("club tabs", () -> pager(club).getAdapter().getCount() == 5);
        return club;
    }

    private static ViewPager pager(ClubActivity club) {
        return club.findViewById(R.id.common_pager_viewPager);
    }

    /** Taps the tab's title and gives the page it shows. */
    private View openTab(ClubActivity club, String title, int page) {
        tap(withText(club.findViewById(R.id.common_pager_tabLayout), title));
        assertEquals(page, pager(club).getCurrentItem());
        return ((BasePagerAdapter) pager(club).getAdapter()).getRegisteredFragment(page).getView();
    }

    /** The action ("Reserve Now" / "Redeem Now") of the row with this title. */
    private View actionOf(View page, String title) {
        View row = withText(page, title);
        while (row.findViewById(R.id.reservation_item_action_text) == null) row = (View) row.getParent();
        return row.findViewById(R.id.reservation_item_action_text);
    }

    private View waitForDialog(ClubActivity club, String tag) {
        waitUntil(tag, () -> dialogText(club, tag) != null);
        return ((DialogFragment) club.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private void pickQuantity(ClubActivity club, View dialog, int quantity) {
        tap(dialog.findViewById(R.id.second_dropdown_input));
        AlertDialog picker = (AlertDialog) ((DialogFragment) club.getSupportFragmentManager()
                .findFragmentByTag("Selecting Quantity")).getDialog();
        ((NumberPicker) findView(picker.getWindow().getDecorView(), NumberPicker.class)).setValue(quantity);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static View withText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if (root.getParent() == null) fail("no view shows \"" + text + "\"");
        return null;
    }

    static View findView(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
