/*
 * Builds the shopping category list, where each row acts according to how many subcategories its
 * category has. With several, the header toggles an expandable panel that is refilled on each bind
 * with one tappable TextView per subcategory. With exactly one, the header goes straight to the
 * caller's listener. With none, the header only toggles an empty panel. The header and the
 * subcategory views carry ShoppingSubCategoryItem tags built from a name and an ID, and the shared
 * listener reads them.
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ShopCatRecyclerViewAdapter extends RecyclerView.Adapter<ShopCatRecyclerViewAdapter.ViewHolder>{

    WeakReference<Context> mContext;
    /**
     * The constructor and setData replace a null list with an empty one, so they never store null
     * here.
     */
    ArrayList<ApiResultClass.ShoppingCategoryItem> mData;
    View.OnClickListener listener;

    public ShopCatRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.ShoppingCategoryItem> data, View.OnClickListener listener) {
        mContext = new WeakReference<Context>(context);
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        this.listener = listener;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged or a finer
     * notify to refresh the rows.
     */
    public void setData(ArrayList<ApiResultClass.ShoppingCategoryItem> data) {
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row layout's own size settings.
        return new ViewHolder(LayoutInflater.from(mContext.get()).inflate(R.layout.item_shop_category_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == mData.size()) {
            return;
        }

        final ApiResultClass.ShoppingCategoryItem data = mData.get(position);

        holder.tvCatName.setText(data.name);
        holder.ivIcon.setImageURI( data.image );
        // Subcategory views are rebuilt on every bind, so the old row's children must be cleared
        // first, and a row reused from an expanded one starts collapsed.
        holder.llSubCat.removeAllViews();
        holder.expandableLayout.collapse( false );
        // Several subcategories: the header toggles the panel, and its tag is the panel's
        // LinearLayout itself.
        if (data.alSubCats != null && data.alSubCats.size() > 1) {
            holder.llCat.setOnClickListener( holder.expandClickListener );
            holder.llCat.setTag(holder.llSubCat);
            for ( int i = 0; i < data.alSubCats.size(); i++) {
                // Each subcategory gets its own inflated view, so three subcategories add three
                // TextViews, each tagged with a fresh ShoppingSubCategoryItem holding its name and
                // ID and sent to the shared listener.
                TextView tvSubcat = (TextView)LayoutInflater.from(mContext.get()).inflate(R.layout.item_shop_cat_subcat,null);
                tvSubcat.setText(data.alSubCats.get(i).name);
                tvSubcat.setTag(new ApiResultClass.ShoppingSubCategoryItem(data.alSubCats.get(i).name, data.alSubCats.get(i).subCatID));
                tvSubcat.setOnClickListener(listener);
                holder.llSubCat.addView(tvSubcat);
            }
        } else if (data.alSubCats != null && data.alSubCats.size() == 1) {
            // a single sub category is opened directly instead of expanding
            holder.llCat.setTag(new ApiResultClass.ShoppingSubCategoryItem(data.alSubCats.get(0).name, data.alSubCats.get(0).subCatID));
            // With exactly one subcategory the header reports the tap straight to the caller
            // instead of toggling.
            holder.llCat.setOnClickListener(listener);
        } else {
            // No subcategory: a reused row drops the tag and listener of the category it showed.
            holder.llCat.setTag(null);
            // Toggling here acts on a panel that removeAllViews above has already emptied.
            holder.llCat.setOnClickListener( holder.expandClickListener );
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }


    /**
     * Static, so its expand listener reaches only this holder's own views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvCatName;
        SimpleDraweeView ivIcon;
        LinearLayout llSubCat;
        LinearLayout llCat;
        ExpandableLayout expandableLayout;

        /**
         * Reads expandableLayout at click time rather than when this initializer runs, so it sees
         * the view the constructor assigns later; bind reuses it as the header action for
         * categories with several or no subcategories.
         */
        View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle();
            }
        };

        public ViewHolder(View view) {
            super(view);
            tvCatName = (TextView)view.findViewById(R.id.item_tv_cat_name);
            ivIcon = (SimpleDraweeView) view.findViewById( R.id.iv_shopcat_icon );
            llSubCat = (LinearLayout)view.findViewById(R.id.ll_item_subcat);
            llCat = (LinearLayout)view.findViewById(R.id.ll_item_cat);
            expandableLayout = (ExpandableLayout)view.findViewById(R.id.item_expandable_layout);
            // This is the default header action until onBindViewHolder chooses one for the bound
            // item.
            llCat.setOnClickListener( expandClickListener );
        }

    }
}
