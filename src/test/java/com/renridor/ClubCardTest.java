package com.renridor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renridor.activities.ClubActivity;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.viewpager.CEHLCommonViewPager;
import com.renridor.views.RecyclerViewCompounded;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J9: the club card (front, QR back with brightness, promotions strip) and an inactive member's club. */
public class ClubCardTest extends ClubRun {
    private static LinearLayout tabs(ClubActivity club) {
        MagicIndicator indicator = club.findViewById(R.id.common_pager_tabLayout);
        return ((CommonNavigator) indicator.getNavigator()).getTitleContainer();
    }

    @Test
    public void memberCardShowsProfileAndFlipsToBrightQr() throws Exception {
        loginAs("member@example.com");
        ClubActivity club = openClubFromHome();
        String card = screenText(club);
        assertTrue(card, card.contains("Chan Tai Man") && card.contains("M0000001") && card.contains("1,200"));
        assertEquals(View.GONE, club.findViewById(R.id.card_front_inactive_label_text).getVisibility());
        for (int i = 0; i < 5; i++) assertEquals(1.0f, tabs(club).getChildAt(i).getAlpha(), 0);
        CEHLCommonViewPager pager = club.findViewById(R.id.club_activity_pager);
        assertEquals(5, pager.getViewPager().getAdapter().getCount());

        tap(club, R.id.card_front_hint);
        assertEquals(View.VISIBLE, club.findViewById(R.id.card_back_container).getVisibility());
        assertNotNull(((ImageView) club.findViewById(R.id.card_back_qr_code)).getDrawable());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, club.getWindow().getAttributes().screenBrightness, 0);
        tap(club, R.id.card_back_back_arrow);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, club.getWindow().getAttributes().screenBrightness, 0);

        RecyclerViewCompounded strip = club.findViewById(R.id.looping_promotion_recyclerview_compounded);
        waitUntil("promotions strip", () -> strip.getRecyclerView().getChildCount() > 0);
        RecyclerView list = strip.getRecyclerView();
        tap(list.getChildAt(0));
        follow(PromoDetailActivity.class);
    }

    @Test
    public void inactiveMemberGetsCardAndPrivilegesOnlyAndDimmedButtons() throws Exception {
        loginAs("inactive@example.com");
        ClubActivity club = openClubFromHome();
        assertTrue(dialogText(club, "Simple Dialog").contains("not active yet"));
        assertEquals(View.VISIBLE, club.findViewById(R.id.card_front_inactive_label_text).getVisibility());
        assertEquals(0.5f, club.findViewById(R.id.bottom_section_container).getAlpha(), 0);
        assertFalse(club.findViewById(R.id.member_card_refer_friends).isEnabled());
        tap(club, R.id.card_front_add_point_label_bg);
        String howTo = screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(howTo, howTo.contains(club.getString(R.string.card_how_to_activate_title)));

        CEHLCommonViewPager pager = club.findViewById(R.id.club_activity_pager);
        assertEquals(2, pager.getViewPager().getAdapter().getCount());
        for (int i = 1; i <= 3; i++) assertEquals(0.4f, tabs(club).getChildAt(i).getAlpha(), 0.001);
        assertEquals(1.0f, tabs(club).getChildAt(4).getAlpha(), 0);
        tap(tabs(club).getChildAt(4));
        assertEquals(1, pager.getViewPager().getCurrentItem());
        tap(tabs(club).getChildAt(2));
        assertEquals(1, pager.getViewPager().getCurrentItem());
    }
}
