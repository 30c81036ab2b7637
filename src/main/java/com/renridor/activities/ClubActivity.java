package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.pagers.ClubPagerAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.viewpager.CEHLCommonViewPager;

/**
 * The family club: card, gifts, workshops, my reservations and shop privileges. The tabs keep
 * their five slots; those an inactive member or a member without workshops can't use are dimmed.
 */
public class ClubActivity extends BaseToolbarDrawerActivity {
    /**
     * Pager positions; the loop in updateDisabledTabs covers only 1 to 3, so position 0 (the card)
     * and position 4 (shop privileges) are never dimmed.
     */
    private static final int TAB_GIFT = 1, TAB_WORKSHOP = 2, TAB_MY_RESERVATION = 3;

    @BindView(R.id.club_activity_pager)
    CEHLCommonViewPager viewPagerCompound;

    ClubPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_club, getString(R.string.toolbar_club), true, true);
        iAmDrawerActivity(DrawerActivityNames.CLUB);

        adapter = new ClubPagerAdapter(this, getSupportFragmentManager());
        // Five titles do not fit a narrow screen side by side: each keeps its width and the tabs scroll.
        viewPagerCompound.setSpreadToWidth(false);
        viewPagerCompound.setup(adapter, false, true);
        // Run once at start so the dimmed tabs match the adapter's flags before any toggle
        // arrives.
        updateDisabledTabs();
    }

    /**
     * Fetches the profile again (ConnectionManager stores it in CEHLApplication.memberProfile) and
     * tells the club's pages through the "broadcast_member_update" local broadcast.
     */
    public void updateMember() {
        ConnectionManager.getMemberProfile(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            // Any exception here, including one thrown from super.onNext, goes to
                            // onError instead of escaping the observer, and then no broadcast is
                            // sent.
                            super.onNext(s);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("broadcast_member_update"));
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    /**
     * Full brightness while the card shows its QR side, so that it scans; the system's otherwise.
     */
    public void toggleBrightness(boolean bright) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the system brightness setting.
        params.screenBrightness = bright ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }

    public void toggleTabsActiveness(boolean active) {
        // The flag lives in the adapter and the tabs are recomputed from both flags, so the two
        // toggles can be called in any order.
        adapter.setMemberInactive(!active);
        updateDisabledTabs();
    }

    public void toggleWorkshopActiveness(boolean hasWorkshop) {
        adapter.setWorkshopDisabled(!hasWorkshop);
        updateDisabledTabs();
    }

    private void updateDisabledTabs() {
        for (int tab = TAB_GIFT; tab <= TAB_MY_RESERVATION; tab++) {
            // An inactive member dims all three tabs; the workshop flag dims only the workshop
            // tab.
            boolean disabled = adapter.isMemberInactive() || (tab == TAB_WORKSHOP && adapter.isWorkshopDisabled());
            if (disabled) {
                viewPagerCompound.addDisabledPosition(tab);
            } else {
                viewPagerCompound.removeDisabledPosition(tab);
            }
        }
    }
}
