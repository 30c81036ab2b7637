/*
 * Opens the parking section as a drawer activity: onCreate declares the layout and toolbar title,
 * marks the drawer entry as PARKING, and fills the bound pager with a
 * ParkingActivityFragmentVPAdapter that is built from this activity and its support fragment
 * manager.
 */
package com.renridor.activities;

import android.os.Bundle;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.ParkingActivityFragmentVPAdapter;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.viewpager.CEHLCommonViewPager;

public class ParkingActivity extends BaseToolbarDrawerActivity {
    @BindView(R.id.parking_activity_pager)
    CEHLCommonViewPager viewPagerCompound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_parking, getString(R.string.toolbar_parking), true, true);
        iAmDrawerActivity(DrawerActivityNames.PARKING);

        ParkingActivityFragmentVPAdapter adapter = new ParkingActivityFragmentVPAdapter(this,getSupportFragmentManager());
        viewPagerCompound.setup(adapter,true,true);
    }
}
