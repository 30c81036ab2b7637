/*
 * Binds promo coupon results to expandable list rows that show title, date range, description and
 * image, where tapping the header turns an arrow and opens or shuts the detail. onBindViewHolder
 * fills a holder from mData and first resets it to collapsed. The ViewHolder constructor wires the
 * toggle, the analytics event and, when a RecyclerView was passed in, the scroll that brings an
 * opened row into view. Shop-info and share taps go to one caller-supplied listener, which reads
 * what to act on from the tapped view's tag.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class PromoCouponRecyclerViewAdapter extends RecyclerView.Adapter<PromoCouponRecyclerViewAdapter.ViewHolder>{

    WeakReference<Context> mContext;
    /**
     * Held by reference, not copied; the constructors and setData store an empty list in place of
     * null, so they never leave this field null.
     */
    ArrayList<ApiResultClass.PromoCouponResult> mData;
    int showDetailPos = -1;
    View.OnClickListener listener;
    /**
     * Only the four-argument constructor sets this; while it is null, rows do not scroll
     * themselves into view on expansion.
     */
    private RecyclerView recyclerView;

    public PromoCouponRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.PromoCouponResult> data, View.OnClickListener listener) {
        mContext = new WeakReference<Context>(context);
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        this.listener = listener;
    }

    /**
     * Use this form when an expanded row should scroll itself into view; ViewHolder measures
     * against this list and scrolls it.
     */
    public PromoCouponRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.PromoCouponResult> data, View.OnClickListener listener, RecyclerView recyclerView) {
        mContext = new WeakReference<Context>(context);
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    /**
     * Swaps the list without any notify call, so the caller must call notifyDataSetChanged or a
     * finer notify afterwards for the rows to redraw.
     */
    public void setData(ArrayList<ApiResultClass.PromoCouponResult> data) {
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext.get()).inflate(R.layout.item_promo_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Returns without binding when position equals the list size; getItemCount reports
        // mData.size(), so normal binds stay below it.
        if (position == mData.size()) {
            return;
        }

        // A recycled holder may come from an expanded row, so it is collapsed without animation
        // and the arrow is set back to 0 before the new item shows; every row therefore starts
        // closed.
        holder.expandableLayout.collapse( false );
        holder.ivArrow.setRotation( 0 );

        final ApiResultClass.PromoCouponResult data = mData.get(position);
        holder.tvTitle.setText(data.title);
        holder.tvDate.setText(mContext.get().getString(R.string.promo_date_range, DateUtils.hivenToSlash( data.startDate ), DateUtils.hivenToSlash( data.endDate )));
        holder.tvDetail.setText(data.description);
        holder.ivArrow.setImageResource( R.drawable.ico_arrow_down );

        // The first related shop's ID rides on the shop-info icon's tag for the shared listener.
        // With no related shop the icon is hidden and its tag cleared, so a recycled view cannot
        // keep the previous coupon's shop.
        if (data.relatedShop != null && data.relatedShop.size() > 0) {
            holder.ivShopInfo.setVisibility(View.VISIBLE);
            holder.ivShopInfo.setTag(data.relatedShop.get(0).shopID);
        } else {
            holder.ivShopInfo.setVisibility(View.GONE);
            holder.ivShopInfo.setTag( null );
        }
        // The share icon carries the whole coupon result as its tag.
        holder.ivShare.setTag(data);

        holder.ivShopInfo.setOnClickListener(listener);
        holder.ivShare.setOnClickListener(listener);

        holder.ivImage.setImageURI( data.image );

        holder.rlCouponTitle.setTag( position );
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
     * Non-static, so its listeners can reach the adapter's mData and recyclerView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        RelativeLayout rlCouponTitle;
        TextView tvTitle, tvDate, tvDetail;
        ImageView ivShopInfo, ivShare;
        SimpleDraweeView ivImage;
        ImageView ivArrow;
        ExpandableLayout expandableLayout;

        public ViewHolder(final View view) {
            super(view);
            layout = (RelativeLayout)view.findViewById( R.id.rl_item_layout );
            rlCouponTitle = (RelativeLayout)view.findViewById( R.id.item_rl_coupon_title );
            tvTitle = (TextView) view.findViewById( R.id.item_tv_promo_coupon_title );
            tvDate = (TextView)view.findViewById( R.id.item_tv_promo_coupon_date );
            tvDetail = (TextView)view.findViewById( R.id.item_tv_promo_coupon_detail );
            ivShopInfo = (ImageView)view.findViewById(R.id.tv_promo_coupon_shop_detail);
            ivImage = (SimpleDraweeView) view.findViewById( R.id.item_iv_promo_coupon );
            ivShare = (ImageView)view.findViewById(R.id.iv_item_share);
            ivArrow = (ImageView)view.findViewById( R.id.item_iv_promo_coupon_arrow );
            expandableLayout = (ExpandableLayout)view.findViewById(R.id.item_expandable_layout);
            expandableLayout.setInterpolator( new DecelerateInterpolator() );

            // When expansion settles at EXPANDED and the row's bottom edge lies below the list's
            // height, the list scrolls to this row: for a list 1200 high, a bottom of 1400 scrolls
            // and a bottom of 900 does not.
            if( recyclerView != null ) {
                expandableLayout.setOnExpansionUpdateListener( new ExpandableLayout.OnExpansionUpdateListener() {
                    @Override
                    public void onExpansionUpdate(float expansionFraction, int state) {
                        if (state == ExpandableLayout.State.EXPANDED) {
                            if( view.getBottom() > recyclerView.getHeight() )
                                recyclerView.smoothScrollToPosition( getAdapterPosition() );
                        }
                    }
                } );
            }

            rlCouponTitle.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during an animation first snaps the arrow to that animation's end
                    // pose, -180 while expanding and 0 while collapsing (which looks the same as
                    // -360), so the half-turn below starts from a settled angle.
                    if( expandableLayout.getState() == ExpandableLayout.State.EXPANDING) {
                        ivArrow.setRotation( -180 );
                    }
                    if( expandableLayout.getState() == ExpandableLayout.State.COLLAPSING) {
                        ivArrow.setRotation( 0 );
                    }
                    // A tap that expands the row is the one the event records.
                    if( expandableLayout.getState() == ExpandableLayout.State.COLLAPSED || expandableLayout.getState() == ExpandableLayout.State.COLLAPSING) {
                        try {
                            // The event carries the englishTitle of the item at the current
                            // adapter position; any exception, such as a position of -1 after
                            // removal, is caught so the toggle below still runs.
                            Flurry.logEvent(Flurry.SECTION_COUPON, mData.get( ViewHolder.this.getAdapterPosition() ).englishTitle);
                        } catch( Exception e ) { }
                    }
                    // Each tap turns the arrow by another -180 degrees: collapsed at 0, one tap
                    // gives -180 (pointing up), and a second tap gives -360, which looks like the
                    // start.
                    ivArrow.animate()
                           .rotationBy( -180 )
                           .setInterpolator( new DecelerateInterpolator() )
                           .start();
                    // toggle expands a collapsed or collapsing panel and collapses an expanded or
                    // expanding one, matching the arrow's half-turn.
                    expandableLayout.toggle();
                }
            } );
        }

    }
}
