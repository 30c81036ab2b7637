/*
 * Shows the table reservation pages in a pager under the table-reservation drawer entry. The
 * pager's search button opens ShopSearchActivity in plain browsing mode, with no result request.
 * When the screen is launched with the boolean extra "showTableRecord" set, the pager opens on its
 * second page instead of the first.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.pagers.ReservationPagerAdapter;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.viewpager.CEHLCommonViewPager;

public class TableReservationActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.reservation_pager)
    CEHLCommonViewPager viewPagerCompound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_table_reservation, getString(R.string.toolbar_tableReservation), true, true);
        iAmDrawerActivity(DrawerActivityNames.TABLE_RESERVATION);

        ReservationPagerAdapter adapter = new ReservationPagerAdapter(this, getSupportFragmentManager());
        viewPagerCompound.setup(adapter, true, true);
        viewPagerCompound.hasSearchButton(new CEHLCommonViewPager.OnSearchButtonClickedListener() {
            @Override
            public void onSearchButtonClicked() {
                Intent in = new Intent(TableReservationActivity.this, ShopSearchActivity.class);
                startActivity(in);
            }
        });

        // Runs after setup has attached the adapter. Index 1 is the second page, counting from
        // zero.
        if(getIntent().getBooleanExtra("showTableRecord", false)){
            viewPagerCompound.setCurrentPage(1);
        }
    }
}
