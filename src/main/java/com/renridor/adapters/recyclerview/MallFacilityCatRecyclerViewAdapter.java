/*
 * Shows facility categories in a RecyclerView, one row per entry, with a localized name and an
 * icon loaded by Glide. Each bound row's category area is tagged with the facility id and given
 * the click listener passed at construction, which replaces the holder's own expand/collapse
 * toggle for that row. The context is held weakly, and null input for the list becomes an empty
 * list, so mData is never null.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.fragments.mallnavigation.MallFacilityData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class MallFacilityCatRecyclerViewAdapter extends RecyclerView.Adapter<MallFacilityCatRecyclerViewAdapter.ViewHolder> {


    WeakReference<Context> mContext;
    ArrayList<MallFacilityData> mData;
    View.OnClickListener listener;

    public MallFacilityCatRecyclerViewAdapter(Context context, ArrayList<MallFacilityData> data, View.OnClickListener mListener) {

        mContext = new WeakReference<>(context);

        if (data != null)
            mData = data;
        else
            mData = new ArrayList<>();


        listener = mListener;

    }

    /**
     * Replaces the list without notifying the adapter, so callers must notify it afterwards for
     * the change to show.
     */
    public void setData(ArrayList<MallFacilityData> data) {
        if (data != null)
            mData = data;
        else
            mData = new ArrayList<>();
    }

    @Override
    public MallFacilityCatRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MallFacilityCatRecyclerViewAdapter.ViewHolder(LayoutInflater.from(mContext.get()).inflate(R.layout.item_shop_category_listitem, null));
    }

    @Override
    public void onBindViewHolder(final MallFacilityCatRecyclerViewAdapter.ViewHolder holder, int position) {

        // A position equal to the list size has no entry, so nothing is bound.
        if (position == mData.size())
            return;

        MallFacilityData mapData = mData.get(position);

        holder.tvCatName.setText(mapData.getFacilityCatName(Constants.currentLanguage));
        Glide.with(mContext.get()).load(mapData.icon).into(holder.ivIcon);


        // A recycled holder may still carry sub-category views from an earlier row, so these are
        // cleared before reuse.
        holder.llSubCat.removeAllViews();

        // The tag lets the shared listener tell which facility row was tapped.
        holder.llCat.setTag(mapData.facilityid);
        // This replaces the expand toggle installed by the ViewHolder constructor, so a tap on a
        // bound row reaches only the outer listener.
        holder.llCat.setOnClickListener(listener);


    }

    @Override
    public int getItemCount() {
        if (mData != null)
            return mData.size();

        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCatName;
        ImageView ivIcon;
        LinearLayout llSubCat;
        LinearLayout llCat;
        ExpandableLayout expandableLayout;

        /**
         * Reads expandableLayout only when clicked, by which time the constructor has assigned it.
         */
        View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableLayout.toggle();
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            tvCatName = itemView.findViewById(R.id.item_tv_cat_name);
            ivIcon = itemView.findViewById(R.id.iv_shopcat_icon);
            llSubCat = itemView.findViewById(R.id.ll_item_subcat);
            llCat = itemView.findViewById(R.id.ll_item_cat);
            expandableLayout = itemView.findViewById(R.id.item_expandable_layout);
            llCat.setOnClickListener(expandClickListener);
        }
    }
}
