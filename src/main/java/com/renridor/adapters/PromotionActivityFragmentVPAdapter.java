/*
 * Builds a three-tab promotion pager with highlight, coupon and gift fragments at indices 0, 1 and
 * 2. The coupon fragment can be handed a position through its arguments when
 * setCouponPosToScrollTo was called before that fragment is created.
 */
package com.renridor.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.fragments.promotion.PromoCouponFragment;
import com.renridor.fragments.promotion.PromoGiftListFragment;
import com.renridor.fragments.promotion.PromoHighLightFragment;

public class PromotionActivityFragmentVPAdapter extends BasePagerAdapter
{

    /**
     * -1 means no position was requested, and in that case the coupon fragment's Bundle stays
     * empty.
     */
    int couponPosToScroll = -1;

    public PromotionActivityFragmentVPAdapter(Context context, FragmentManager supportFragmentManager)
    {
        super(context, supportFragmentManager);
    }

    /**
     * The value is read only when getItem builds the coupon fragment, so it must be set before
     * that call to have any effect.
     */
    public void setCouponPosToScrollTo(int pos)
    {
        this.couponPosToScroll = pos;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        if (position == 0)
        {
            return context.getString(R.string.promo_activity_highlight);
        }
        else if (position == 1)
        {
            return context.getString(R.string.promo_activity_coupon);
        }
        else
            return context.getString(R.string.promo_activity_gift);
    }

    @Override
    public Fragment getItem(int i)
    {
        if (i == 0)
        {
            return new PromoHighLightFragment();
        }
        else if (i == 1)
        {
            Bundle b = new Bundle();
            // A requested position is stored under the key "pos". For example, after
            // setCouponPosToScrollTo(4) the arguments hold pos=4; with the default -1 the Bundle
            // is passed with no entries.
            if (couponPosToScroll != -1)
            {
                b.putInt("pos", couponPosToScroll);
            }
            Fragment f = new PromoCouponFragment();
            // Arguments are attached before the fragment is returned, so the pager never receives
            // a coupon fragment without them.
            f.setArguments(b);

            return f;
        }
        else
            return new PromoGiftListFragment();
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
