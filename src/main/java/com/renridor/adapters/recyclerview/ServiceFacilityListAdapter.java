/*
 * Lists a mixed set of mall facilities and shops in one shop-style row layout, choosing how to
 * fill each row by the runtime type of its list element. Facilities show a localized name and
 * floor with no image. Shops show a localized name, their floor and number, and a thumbnail loaded
 * by Glide. Each row's layout tag holds the facility UUID or the shop number, and all rows share
 * one caller-supplied listener that tells them apart by that tag.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.fragments.mallnavigation.MallFacilityData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ServiceFacilityListAdapter extends RecyclerView.Adapter<ServiceFacilityListAdapter.ViewHolder>{

    WeakReference<Context> mContext;
    /**
     * Only MallFacilityData and ApiResultClass.ShopItem elements get their text, image and tag
     * filled in onBindViewHolder.
     */
    ArrayList<Object> mData;
    View.OnClickListener listener;

    public ServiceFacilityListAdapter(Context context, ArrayList<Object> data, View.OnClickListener listener) {
        mContext = new WeakReference<Context>(context);
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        this.listener = listener;
    }

    /**
     * Stores the given list by reference without notifying, so the caller must notify afterwards.
     */
    public void setData(ArrayList<Object> data) {
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
    }

    /**
     * Unlike setData, this installs a fresh empty list and notifies, so the rows vanish at once
     * and the caller's old list is left untouched.
     */
    public void clear() {
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext.get()).inflate(R.layout.item_shop_list_list, null ));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == mData.size()) {
            return;
        }

        // The branch is chosen by each element's own type, so facilities and shops may be
        // interleaved in any order.
        if (mData.get(position) instanceof MallFacilityData) {
            MallFacilityData data = (MallFacilityData)mData.get(position);

            // Name and floor text follow Constants.currentLanguage as it stands at bind time, so a
            // language change shows only after the rows rebind.
            holder.tvShopName.setText(data.getFacilityName(Constants.currentLanguage));
            holder.tvAddress.setText(data.getFacilityFloorOnMap(Constants.currentLanguage));
            // A facility row shows no thumbnail: a shop image that a recycled holder showed or
            // still loads is dropped.
            Glide.clear(holder.ivThumbnail);
            holder.ivThumbnail.setImageDrawable(null);
            holder.layout.setTag(data.facility_uuid);
        } else if (mData.get(position) instanceof ApiResultClass.ShopItem) {
            ApiResultClass.ShopItem data = (ApiResultClass.ShopItem)mData.get(position);

            holder.tvShopName.setText(data.getShopName(Constants.currentLanguage));
            // Floor and shop number are joined by one space, so a floor of "3" and a number of
            // "301" give "3 301".
            holder.tvAddress.setText(data.shopFloor + " " + data.shopNo);
            // Loading into the same ImageView replaces any earlier Glide request for it, so a
            // quickly recycled row ends up showing this shop's image.
            Glide.with(mContext.get()).load(data.shopThumbnail).into(holder.ivThumbnail);
            holder.layout.setTag(data.shopNo);
        }
        // Every row gets the same listener, which tells facility from shop by the tag set above.
        holder.layout.setOnClickListener(listener);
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
        RelativeLayout layout;
        TextView tvShopName;
        TextView tvAddress;
        ImageView ivThumbnail;

        public ViewHolder(View view) {
            super(view);
            layout = (RelativeLayout)view.findViewById(R.id.rl_item_layout);
            tvShopName = (TextView)view.findViewById(R.id.item_tv_shop_name);
            tvAddress = (TextView)view.findViewById(R.id.item_tv_shop_address);
            ivThumbnail = (ImageView)view.findViewById(R.id.item_iv_shop);
        }

    }
}
