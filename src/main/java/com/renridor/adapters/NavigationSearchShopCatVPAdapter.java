/*
 * Builds a three-tab pager of category list fragments: shop categories at index 0, dining
 * categories at index 1 and service/facility categories at index 2. getPageTitle and getItem
 * select by the same index, so titles and pages line up only while their branches match. Both
 * count methods fix the number of tabs at three.
 */
package com.renridor.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.fragments.mallnavigation.ServiceFacilityCategoryListFragment;
import com.renridor.fragments.shopping.DiningCategoryListFragment;
import com.renridor.fragments.shopping.ShopCategoryListFragment;

public class NavigationSearchShopCatVPAdapter extends BasePagerAdapter
{
    public NavigationSearchShopCatVPAdapter(Context context, FragmentManager supportFragmentManager)
    {
        super(context, supportFragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Every position above 1, including an out-of-range one, gets the service-facility title.
        if (position == 0)
        {
            return context.getString(R.string.shop_activity_pager_tab_shopping);
        }
        else if (position == 1)
        {
            return context.getString(R.string.shop_activity_pager_tab_dining);
        }
        else // position == 2
            return context.getString(R.string.navigation_service_facility);
    }

    @Override
    public Fragment getItem(int i)
    {
        // Each call constructs a new fragment, and index 2 or any larger index gets the
        // service/facility list.
        if (i == 0)
        {
            return new ShopCategoryListFragment();
        }
        else if (i == 1)
        {
            return new DiningCategoryListFragment();
        }
        else
            return new ServiceFacilityCategoryListFragment();
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public int getInitialCount()
    {
        // Kept equal to getCount so both report three tabs.
        return 3;
    }
}
