/*
 * Shows promotion highlights as plain rows with a title, a start date and a thumbnail. Tapping a
 * row hands the caller's listener the row layout, whose tag holds the promotion ID. There is no
 * expand state, so binding only fills views, and the static ViewHolder just caches its view
 * lookups.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PromoHighlightRecyclerViewAdapter extends RecyclerView.Adapter<PromoHighlightRecyclerViewAdapter.ViewHolder>{

    WeakReference<Context> mContext;
    /**
     * The constructor and setData substitute an empty list for null, so neither leaves this field
     * null.
     */
    ArrayList<ApiResultClass.PromoHighlightResult> mData;
    View.OnClickListener listener;

    public PromoHighlightRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.PromoHighlightResult> data, View.OnClickListener listener) {
        mContext = new WeakReference<Context>(context);
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        this.listener = listener;
    }

    /**
     * Swaps the list without notifying; the caller must notify the adapter for the change to show.
     */
    public void setData(ArrayList<ApiResultClass.PromoHighlightResult> data) {
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext.get()).inflate(R.layout.item_promo_highlight, null ));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position equal to the list size is skipped; getItemCount returns mData.size(), so
        // normal binds never reach it.
        if (position == mData.size()) {
            return;
        }

        ApiResultClass.PromoHighlightResult data = mData.get(position);
        holder.tvTitle.setText(data.title);
        // Only startDate is shown, formatted by Utility.getAppDefaultDateFormat.
        holder.tvDate.setText(Utility.getAppDefaultDateFormat(data.startDate));

        // The listener and tag are reset on each bind, so a recycled row always reports the
        // promotion it now shows.
        holder.layout.setOnClickListener( listener );
        holder.layout.setTag( data.promotionID );

        holder.ivImage.setImageURI( data.thumbnail );
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView tvTitle, tvDate;
        SimpleDraweeView ivImage;
        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout)view.findViewById(R.id.ll_item_layout);
            tvTitle = (TextView)view.findViewById(R.id.tv_item_promo_title);
            tvDate = (TextView)view.findViewById(R.id.tv_item_promo_date);
            ivImage = (SimpleDraweeView)view.findViewById(R.id.iv_item_promo_highlight);
        }

    }
}
