/*
 * Two fixed tabs: bookable shops at position 0 and table records at every other position. Both
 * getCount and getInitialCount return 2, so no page is ever hidden.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renridor.R;
import com.renridor.fragments.shopping.BookableShopsFragment;
import com.renridor.fragments.tablebooking.TableRecordFragment;

public class ReservationPagerAdapter extends BasePagerAdapter {

    public ReservationPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 falls to the second tab, for titles and for getItem alike.
        if (position == 0)
            return context.getString(R.string.pager_tab_dining);
        else
            return context.getString(R.string.pager_tab_table_record);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new BookableShopsFragment();
        else
            return new TableRecordFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getInitialCount() {
        return 2;
    }
}
