/*
 * Hosts a pager of shop category pages. connectViews binds the pager, and once the activity
 * exists, onActivityCreated builds the pager adapter on the child fragment manager and passes it
 * to the pager's setup. The static category list is shared by every instance and is cleared when
 * this fragment is destroyed.
 */
package com.renridor.fragments.mallnavigation;

import android.os.Bundle;

import com.renridor.R;
import com.renridor.adapters.NavigationSearchShopCatVPAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.base.BaseFragment;
import com.renridor.viewpager.CEHLCommonViewPager;

public class NavigationSearchShopContainerFragment extends BaseFragment {

    CEHLCommonViewPager viewPagerCompound;

    public static ApiResultClass.GetShopCategoryListResult shopCategoryList;

    @Override
    public int getLayoutID() {
        return R.layout.activity_navigation_search_shop_cat;
    }

    @Override
    public void connectViews() {
        viewPagerCompound = $(R.id.shopping_activity_pager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NavigationSearchShopCatVPAdapter pagerAdapter = new NavigationSearchShopCatVPAdapter(
                getContext(),getChildFragmentManager());

        viewPagerCompound.setup(pagerAdapter, true, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shopCategoryList = null;
    }



}
