/*
 * Shows promotion image URIs in a looping pager, one image per page, with a single shared click
 * listener. Each page's tag holds the index it was bound with, so the listener can find which
 * promotion was tapped.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PromotionPagerAdapter extends LoopingPagerAdapter<String> {

    View.OnClickListener listener;

    public PromotionPagerAdapter(Context context, ArrayList<String> data, boolean isInfinite) {
        super(context, data, isInfinite);
    }

    @Override
    protected View inflateView(int viewType, int position) {
        return LayoutInflater.from(context).inflate(R.layout.item_vp_promotion_thumbnail, null, false);
    }

    @Override
    protected void bindView(View view, int position, int viewType) {
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_promotion_thumbnail);
        imageView.setImageURI(itemList.get(position));
        // This tag is an Integer, not the image URI, so listeners read it as an index into the
        // list.
        view.setTag(position);
        // Read at bind time: set the listener before binding, because pages already bound keep the
        // earlier, possibly null, one.
        view.setOnClickListener(listener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
