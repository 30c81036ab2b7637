/*
 * Builds a two-tab pager with the shop category list at index 0 and the dining category list at
 * index 1. Titles and fragments are chosen by the same index, and both count methods fix the count
 * at two.
 */
package com.renridor.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.fragments.shopping.DiningCategoryListFragment;
import com.renridor.fragments.shopping.ShopCategoryListFragment;

public class ShopCatActivityFragmentVPAdapter extends BasePagerAdapter
{
    public ShopCatActivityFragmentVPAdapter(Context context, FragmentManager supportFragmentManager)
    {
        super(context, supportFragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Every nonzero position, including an out-of-range one, gets the dining title.
        if (position == 0)
        {
            return context.getString(R.string.shop_activity_pager_tab_shopping);
        }
        else
        {
            return context.getString(R.string.shop_activity_pager_tab_dining);
        }
    }

    @Override
    public Fragment getItem(int i)
    {
        // A new fragment instance is constructed on each call, and any nonzero index yields the
        // dining list.
        if (i == 0)
        {
            return new ShopCategoryListFragment();
        }
        else
        {
            return new DiningCategoryListFragment();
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
