/*
 * Shows shop coupon image URIs in a looping pager with one shared click listener. Each page's tag
 * holds the index it was bound with, so the listener can find which coupon was tapped. The
 * listener is read at bind time, so it must be set before pages are bound.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ShopDetailCouponPagerAdapter extends LoopingPagerAdapter<String> {

    View.OnClickListener listener;

    public ShopDetailCouponPagerAdapter(Context context, ArrayList<String> data, boolean isInfinite) {
        super(context, data, isInfinite);
    }
    
    @Override
    protected View inflateView(int viewType, int position) {
        return LayoutInflater.from(context).inflate(R.layout.item_vp_shop_detail_coupon, null);
    }

    @Override
    protected void bindView(View view, int position, int viewType) {
        // The coupon layout reuses the promotion thumbnail id, so that id must exist in
        // item_vp_shop_detail_coupon.
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_promotion_thumbnail);
        imageView.setImageURI(itemList.get(position));
        // The tag is an Integer index, not the URI, so listeners convert it back to a list
        // position.
        view.setTag(position);
        view.setOnClickListener(listener);
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

}
