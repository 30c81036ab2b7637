/*
 * Builds the club section's pages, choosing a smaller set from two flags read from CEHLApplication
 * when the adapter is created. An inactive member gets two pages, club card then shop privileges.
 * An active member without workshop gets four pages, with workshop left out. getItem and getCount
 * branch on the same flags in the same order, so the count always matches the pages built. Each
 * setter changes a flag and refreshes the pager; getItemPosition, saveState and restoreState
 * together make every refresh rebuild the fragments rather than reuse old ones.
 */
package com.renridor.adapters.pagers;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.fragments.club.ClubCardFragment;
import com.renridor.fragments.club.GiftListFragment;
import com.renridor.fragments.club.MyReservationFragment;
import com.renridor.fragments.club.ShopPrivilegesFragment;
import com.renridor.fragments.club.WorkshopFragment;

public class ClubPagerAdapter extends BasePagerAdapter {

    // to determine which set of fragments to be used to make the adapter.
    private boolean memberInactive = CEHLApplication.memberProfile == null || !CEHLApplication.memberProfile.isActive();
    /**
     * Both initializers run once, at construction, so later changes to the member profile reach
     * this adapter only through the setters.
     */
    private boolean workshopDisabled = CEHLApplication.getMemberDetail() == null || !CEHLApplication.getMemberDetail().isHasWorkShop();

    public ClubPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the full five-page order: the tab strip asks them by tab and keeps all five
        // slots, dimming those of hidden pages and mapping each tab to its page.
        switch (position) {
            case 0:
                return context.getString(R.string.pager_tab_club_card);
            case 1:
                return context.getString(R.string.pager_tab_gift_list);
            case 2:
                return context.getString(R.string.pager_tab_workshop);
            case 3:
                return context.getString(R.string.pager_tab_my_reservation);
            case 4:
                return context.getString(R.string.pager_tab_shop_privileges);
            default:
                return "Unknown Pager Tab Title";
        }
    }

    // handle the inflation of the fragments as well as the shrinkage of the adapter
    @Override
    public Fragment getItem(int position) {
        // The inactive check comes first, so workshopDisabled is ignored for an inactive member,
        // who always gets two pages.
        if (memberInactive) {
            switch (position) {
                case 0:
                    return new ClubCardFragment();
                case 1:
                    return new ShopPrivilegesFragment();
                default:
                    return new Fragment();
            }
        } else {
            switch (position) {
                case 0:
                    return new ClubCardFragment();
                case 1:
                    return new GiftListFragment();
                case 2:
                    // Without workshop, every later page shifts one slot left: position 2 shows
                    // reservations and position 3 shows shop privileges, while position 4 is past
                    // the count of 4.
                    if (workshopDisabled)
                        return new MyReservationFragment();
                    else
                        return new WorkshopFragment();
                case 3:
                    if (workshopDisabled)
                        return new ShopPrivilegesFragment();
                    else
                        return new MyReservationFragment();
                case 4:
                    return new ShopPrivilegesFragment();
                default:
                    return new Fragment();
            }
        }
    }

    @Override
    public int getInitialCount() {
        // Always five, the full layout that getPageTitle follows, whatever getCount currently
        // returns.
        return 5;
    }

    @Override
    public int getCount() {
        if (memberInactive) {
            // For example, an active member without workshop gets 4 pages: club card, gift list,
            // reservations, shop privileges.
            return 2;
        } else if (workshopDisabled) {
            return 4;
        } else {
            return 5;
        }
    }

    public boolean isWorkshopDisabled() {
        return workshopDisabled;
    }

    public void setWorkshopDisabled(boolean workshopDisabled) {
        // The flag is assigned before the refresh, so if notifyDataSetChanged throws, the new
        // value stays and the hosting activity is finished when the context is one. For any other
        // context the exception is dropped.
        try {
            if (this.workshopDisabled != workshopDisabled) {
                this.workshopDisabled = workshopDisabled;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            if (context instanceof Activity)
                ((Activity) context).finish();
        }
    }

    public boolean isMemberInactive() {
        return memberInactive;
    }

    public void setMemberInactive(boolean memberInactive) {
        try {
            if (this.memberInactive != memberInactive) {
                this.memberInactive = memberInactive;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            if (context instanceof Activity)
                ((Activity) context).finish();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all fragments on each
        // refresh. This is needed because, after a flag flips, the same position can map to a
        // different fragment class.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no fragment state is saved. Together with the empty restoreState,
        // fragments built for an earlier page layout are never restored into a different one.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        //don't apply restored state
    }
}
