/*
 * Exercises the club screen reached from the home tile: the card front and its bright QR back, the
 * tab strip and pager, the promotions strip, the reduced club an inactive member gets, tab dimming
 * and paging, refer-friends sharing, and the tutorial after a group is created. Each test logs in
 * as an account seeded on the test server and opens the club with openClubFromHome. It then reads
 * text, alpha and visibility, or drives taps. Tabs are reached through tabs(), so a tab index
 * counts title views in the strip and does not always equal the pager page it opens.
 */
package com.renridor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renridor.activities.ClubActivity;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.activities.club.ReferFriendsActivity;
import com.renridor.activities.club.TutorialActivity;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.base.ViewPagerFragment;
import com.renridor.dialog.LargeDialog;
import com.renridor.viewpager.CEHLCommonViewPager;
import com.renridor.views.RecyclerViewCompounded;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 the club card (QR back with brightness, promotions strip; an inactive member's club), J12 refer friends, J17 the tutorial. */
public class ClubCardTest extends ClubRun {
    private static LinearLayout tabs(ClubActivity club) {
        // The titles sit in the CommonNavigator's title container, one child view per tab, in
        // strip order.
        MagicIndicator indicator = club.findViewById(R.id.common_pager_tabLayout);
        return ((CommonNavigator) indicator.getNavigator()).getTitleContainer();
    }

    @Test
    public void memberCardShowsProfileAndFlipsToBrightQr() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        String card = screenText(club);
        // Points are shown with a grouping separator, so 1200 reads as 1,200.
        assertTrue(card, card.contains("Chan Tai Man") && card.contains("M0000001") && card.contains("1,200"));
        assertEquals(View.GONE, club.findViewById(R.id.card_front_inactive_label_text).getVisibility());
        // For an active member no tab is dimmed.
        for (int i = 0; i < 5; i++) assertEquals(1.0f, tabs(club).getChildAt(i).getAlpha(), 0);
        // The five titles keep one line each; the strip is wider than the screen and scrolls.
        for (int i = 0; i < 5; i++) assertEquals(1, ((TextView) tabs(club).getChildAt(i)).getLineCount());
        assertTrue(tabs(club).getWidth() > club.getWindow().getDecorView().getWidth());
        CEHLCommonViewPager pager = club.findViewById(R.id.club_activity_pager);
        // One page for each of the five tabs.
        assertEquals(5, pager.getViewPager().getAdapter().getCount());

        // Turning the card over shows the QR and forces full screen brightness; the back arrow
        // returns brightness to NONE, which leaves it to the system setting.
        tap(club, R.id.card_front_hint);
        assertEquals(View.VISIBLE, club.findViewById(R.id.card_back_container).getVisibility());
        assertNotNull(((ImageView) club.findViewById(R.id.card_back_qr_code)).getDrawable());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, club.getWindow().getAttributes().screenBrightness, 0);
        tap(club, R.id.card_back_back_arrow);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, club.getWindow().getAttributes().screenBrightness, 0);

        RecyclerViewCompounded strip = club.findViewById(R.id.looping_promotion_recyclerview_compounded);
        // The strip fills from a request made after the screen opened, so the test waits for its
        // first row before tapping it.
        waitUntil("promotions strip", () -> strip.getRecyclerView().getChildCount() > 0);
        RecyclerView list = strip.getRecyclerView();
        tap(list.getChildAt(0));
        follow(PromoDetailActivity.class);
    }

    @Test
    public void inactiveMemberGetsCardAndPrivilegesOnlyAndDimmedButtons() throws Exception {
        loginAs("inactive@example.com");
        ClubActivity club = openClubFromHome();
        // An inactive member is told so in a dialog as soon as the club opens.
        assertTrue(dialogText(club, "Simple Dialog").contains("not active yet"));
        assertEquals(View.VISIBLE, club.findViewById(R.id.card_front_inactive_label_text).getVisibility());
        assertEquals(0.5f, club.findViewById(R.id.bottom_section_container).getAlpha(), 0);
        assertFalse(club.findViewById(R.id.member_card_refer_friends).isEnabled());
        // The add-point label opens the how-to-activate dialog instead of adding points.
        tap(club, R.id.card_front_add_point_label_bg);
        String howTo = screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(howTo, howTo.contains(club.getString(R.string.card_how_to_activate_title)) && howTo.contains("Visit the Customer Service Counter on G/F."));

        CEHLCommonViewPager pager = club.findViewById(R.id.club_activity_pager);
        // Only two pages exist for an inactive member, while the strip still holds all five tabs.
        assertEquals(2, pager.getViewPager().getAdapter().getCount());
        // Tabs 1 to 3 are dimmed to 0.4, within a tolerance for float rounding; tab 4 stays lit.
        for (int i = 1; i <= 3; i++) assertEquals(0.4f, tabs(club).getChildAt(i).getAlpha(), 0.001);
        assertEquals(1.0f, tabs(club).getChildAt(4).getAlpha(), 0);
        tap(tabs(club).getChildAt(4));
        // Tab 4 maps to page 1, because the three dimmed tabs have no pages.
        assertEquals(1, pager.getViewPager().getCurrentItem());
        tap(tabs(club).getChildAt(2));
        // Tapping a dimmed tab leaves the pager where it was.
        assertEquals(1, pager.getViewPager().getCurrentItem());
    }

    @Test
    public void aPageAfterADimmedTabLightsItsOwnTabAndIsResumedThenPaused() throws Exception {
        // member@example.com, without workshops
        server.seed().getAsJsonArray("members").get(0).getAsJsonObject().addProperty("hasWorkshop", false);
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        ViewPager pager = ((CEHLCommonViewPager) club.findViewById(R.id.club_activity_pager)).getViewPager();
        tap(tabs(club).getChildAt(3));
        // With one page fewer, tab 3 opens page 2, one below its own index.
        assertEquals(2, pager.getCurrentItem());
        ViewPagerFragment reservations = (ViewPagerFragment) ((BasePagerAdapter) pager.getAdapter()).getRegisteredFragment(2);
        // The page fragment is told it was resumed when it becomes current, and told it was paused
        // when the pager moves away from it.
        assertTrue(reservations.hasResumed());
        tap(tabs(club).getChildAt(4));
        assertTrue(reservations.hasPaused());
        // The lit tab, the last one, scrolls fully into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The scroll view is the title container's grandparent; scrolled fully right, its scrollX
        // equals the container width minus the strip width.
        HorizontalScrollView strip = (HorizontalScrollView) tabs(club).getParent().getParent();
        assertEquals(tabs(club).getWidth() - strip.getWidth(), strip.getScrollX());
    }

    @Test
    public void referFriendsShowsQuotasAndSharesTheCodeWithTheStoreLink() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        tap(club, R.id.member_card_refer_friends);
        ReferFriendsActivity refer = follow(ReferFriendsActivity.class);
        // The quotas arrive after the screen opens; the test waits for them before reading the
        // text.
        waitUntil("quotas", () -> refer.findViewById(R.id.refer_friends_quota).getVisibility() == View.VISIBLE);
        String text = screenText(refer);
        // The subtitle and remaining-quota lines are formatted from string resources with 5 and 3,
        // so the test builds the same strings to compare.
        assertTrue(text, text.contains("CHAN1234") && text.contains(refer.getString(R.string.refer_friends_subtitle, 5))
                && text.contains(refer.getString(R.string.refer_friends_remaining_quota, 3)));

        tap(refer, R.id.refer_friends_share_button);
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared message carries the referral code together with the store link that Configure
        // provides.
        assertTrue(message, message.contains("CHAN1234") && message.contains(Configure.getPlayStoreURL()));
    }

    @Test
    public void tutorialShowsAfterAGroupIsCreatedAndCloses() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        tap(club, R.id.member_card_create_group_icon);
        waitUntil("key points to note", () -> ShadowDialog.getLatestDialog() instanceof LargeDialog && ShadowDialog.getLatestDialog().isShowing());
        // The first dialog's action button leads on to the terms dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.large_dialog_action_button));
        Dialog tnc = ShadowDialog.getLatestDialog();
        ((CheckBox) tnc.findViewById(R.id.large_dialog_tnc_checkbox)).setChecked(true);
        tap(tnc.findViewById(R.id.large_dialog_action_button));
        // Done only when the server's member record has a non-empty groupId and a start is
        // pending; peek leaves that start for follow to take.
        waitUntil("group created", () -> server.member("member@example.com").has("groupId")
                && !server.member("member@example.com").get("groupId").getAsString().isEmpty()
                && shadowOf(app()).peekNextStartedActivity() != null);

        TutorialActivity tutorial = follow(TutorialActivity.class);
        tap(tutorial, R.id.full_screen_dialog_button);
        assertTrue(tutorial.isFinishing());
    }
}
