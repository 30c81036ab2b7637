/*
 * Builds the mall info screen: the base class sets the layout, the toolbar title and the drawer
 * entry, and then the pager gets an adapter that holds this screen's pages.
 */
package com.renridor.activities;

import android.os.Bundle;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.AboutUsActivityFragmentVPAdapter;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.viewpager.CEHLCommonViewPager;

/**
 * Mall info: about us, services and facilities, and how to get there, each a web page.
 */
public class AboutUsActivity extends BaseToolbarDrawerActivity {
    /**
     * This field stays null until AboutUsActivity_ViewBinding fills it from the layout's
     * about_us_activity_pager view.
     */
    @BindView(R.id.about_us_activity_pager)
    CEHLCommonViewPager viewPagerCompound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_about_us, getString(R.string.toolbar_info), true, true);
        iAmDrawerActivity(DrawerActivityNames.INFO);

        AboutUsActivityFragmentVPAdapter adapter = new AboutUsActivityFragmentVPAdapter(this, getSupportFragmentManager());
        viewPagerCompound.setup(adapter, true, true);
    }
}
