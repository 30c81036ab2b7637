/*
 * Builds a two-tab pager of WebViewOnlyFragment pages loading Configure.getParkingInfoURL at index
 * 0 and Configure.getParkingPrivilegeURL at index 1. Titles and fragments are chosen by the same
 * index, and both count methods fix the count at two.
 */
package com.renridor.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.fragments.about.WebViewOnlyFragment;

public class ParkingActivityFragmentVPAdapter extends BasePagerAdapter
{
    public ParkingActivityFragmentVPAdapter(Context context, FragmentManager supportFragmentManager)
    {
        super(context, supportFragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Any nonzero position, including an out-of-range one, takes the privilege title.
        if (position == 0)
        {
            return context.getString(R.string.parking_offers);
        }
        else
        {
            return context.getString(R.string.parking_privilege);
        }
    }

    @Override
    public Fragment getItem(int i)
    {
        // A new fragment is created on each call, and every nonzero index loads the privilege URL.
        if (i == 0)
        {
            return WebViewOnlyFragment.newInstance(Configure.getParkingInfoURL());
        }
        else
        {
            return WebViewOnlyFragment.newInstance(Configure.getParkingPrivilegeURL());
        }
    }

    @Override
    public int getCount()
    {
        return 2;
    }

    @Override
    public int getInitialCount()
    {
        // Kept equal to getCount so both report two tabs.
        return 2;
    }
}
