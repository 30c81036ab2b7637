package com.renridor.activities;

import android.os.Bundle;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.PromotionActivityFragmentVPAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.viewpager.CEHLCommonViewPager;

import java.util.ArrayList;

/**
 * Promotions: highlights, e-coupons and spending gifts. Opened with the extras "coupon" and
 * "couponID" (from a shop's coupon), it shows the e-coupon tab scrolled to that coupon.
 */
public class PromotionActivity extends BaseToolbarDrawerActivity {
    @BindView(R.id.promotion_activity_pager)
    CEHLCommonViewPager viewPagerCompound;

    PromotionActivityFragmentVPAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_promotion, getString(R.string.promo_activity_title), true, true);
        iAmDrawerActivity(DrawerActivityNames.PROMOTIONS);

        adapter = new PromotionActivityFragmentVPAdapter(this, getSupportFragmentManager());
        // Without the "coupon" extra the pager is built at once. With it, setup waits for the
        // coupon list.
        if (getIntent().getBooleanExtra("coupon", false)) {
            findCouponThenSetup(getIntent().getStringExtra("couponID"));
        } else {
            viewPagerCompound.setup(adapter, true, true);
        }
    }

    /**
     * The coupon tab scrolls to a list position, so the id is looked up in the same e-coupon list
     * that the tab loads before the pager is built.
     */
    private void findCouponThenSetup(final String couponID) {
        new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetCouponListResult>(Configure.getECouponList(),
                new ApiResultClass.GetPromoCouponItemParams(this),
                new TypeToken<ApiResultClass.GetCouponListResult>() {}.getType()) {
            @Override
            public void onPostExecute(ApiResultClass.GetCouponListResult result) {
                super.onPostExecute(result);
                // The list can arrive after the screen has started closing; the pager is then not
                // built.
                if (isFinishing()) return;
                // A failed or empty reply still builds the pager, just with no coupon to scroll
                // to.
                if (result != null && result.isStatusOK() && result.data.alCouponList != null) {
                    adapter.setCouponPosToScrollTo(couponPosition(result.data.alCouponList, couponID));
                }
                viewPagerCompound.setup(adapter, true, true);
                // Page 1 is the e-coupon tab.
                viewPagerCompound.setCurrentPage(1);
            }
        }.exec();
    }

    /**
     * Returns the index of the first coupon whose couponId equals couponID, or -1 when none does.
     */
    static int couponPosition(ArrayList<ApiResultClass.PromoCouponResult> coupons, String couponID) {
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).couponId.equals(couponID)) return i;
        }
        return -1;
    }
}
