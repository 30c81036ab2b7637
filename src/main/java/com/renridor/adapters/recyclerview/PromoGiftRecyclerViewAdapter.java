/*
 * Binds promo gift results to expandable rows that show title, date range, the spend needed to
 * redeem, description and image. onBindViewHolder fills a holder and resets it to collapsed with
 * the arrow at 0. The ViewHolder constructor wires the header tap that turns the arrow, logs a
 * gift-selected event and toggles the detail, plus an auto-scroll to the opened row when a
 * RecyclerView was supplied. Unlike the coupon rows, these rows carry no share or shop-info
 * buttons.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DateUtils;
import com.renridor.utils.LayoutUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class PromoGiftRecyclerViewAdapter extends RecyclerView.Adapter<PromoGiftRecyclerViewAdapter.ViewHolder>{

    WeakReference<Context> mContext;
    /**
     * The constructors and setData never store null here; a null argument becomes a new empty
     * list.
     */
    ArrayList<ApiResultClass.PromoGiftResult> mData;
    int showDetailPos = -1;
    View.OnClickListener listener;
    /**
     * Set only by the four-argument constructor; it is the list that an expanded row measures
     * itself against and scrolls.
     */
    private RecyclerView recyclerView;

    public PromoGiftRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.PromoGiftResult> data, View.OnClickListener listener) {
        mContext = new WeakReference<Context>(context);
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        this.listener = listener;
    }

    public PromoGiftRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.PromoGiftResult> data, View.OnClickListener listener, RecyclerView recyclerView) {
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
     * Replaces the list reference without notifying, so the caller must trigger
     * notifyDataSetChanged or a finer notify for the rows to refresh.
     */
    public void setData(ArrayList<ApiResultClass.PromoGiftResult> data) {
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext.get()).inflate(R.layout.item_promo_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position == mData.size()) {
            return;
        }

        // A holder recycled from an opened row would otherwise keep its open panel and turned
        // arrow.
        holder.expandableLayout.collapse( false );
        holder.ivArrow.setRotation( 0 );

        final ApiResultClass.PromoGiftResult data = mData.get(position);
        holder.tvTitle.setText(data.title);
        holder.tvDate.setText(mContext.get().getString(R.string.promo_date_range, DateUtils.hivenToSlash( data.startDate ), DateUtils.hivenToSlash( data.endDate )));
        // redeemAmount gets thousands separators and is then placed into the hk_dollars string.
        holder.tvSpendAmount.setText(mContext.get().getString(R.string.hk_dollars, LayoutUtils.addThousandSeparatorToString( data.redeemAmount )));
        holder.tvDetail.setText(data.description);
        holder.ivArrow.setImageResource( R.drawable.ico_arrow_down );

        holder.ivImage.setImageURI( data.image );

        // Records the bind-time position on the header.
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


    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Held as plain Views because only click listeners and lookups are needed on them.
         */
        View layout, rlCouponTitle;
        TextView tvTitle, tvDate, tvSpendAmount, tvDetail;
        SimpleDraweeView ivImage;
        ImageView ivArrow;
        ExpandableLayout expandableLayout;

        public ViewHolder(final View view) {
            super(view);
            layout = view.findViewById( R.id.rl_item_layout );
            rlCouponTitle = view.findViewById( R.id.item_rl_coupon_title );
            tvTitle = (TextView) view.findViewById( R.id.item_tv_promo_coupon_title );
            tvDate = (TextView)view.findViewById( R.id.item_tv_promo_coupon_date );
            tvDetail = (TextView)view.findViewById( R.id.item_tv_promo_coupon_detail );
            tvSpendAmount = (TextView)view.findViewById(R.id.tv_promo_gift_spend);
            ivImage = (SimpleDraweeView) view.findViewById( R.id.item_iv_promo_coupon );
            ivArrow = (ImageView)view.findViewById( R.id.item_iv_promo_coupon_arrow );
            expandableLayout = (ExpandableLayout) view.findViewById(R.id.item_expandable_layout);
            expandableLayout.setInterpolator( new DecelerateInterpolator() );

            // Without a RecyclerView no listener is installed, so an opened row may stay partly
            // off screen.
            if( recyclerView != null ) {
                expandableLayout.setOnExpansionUpdateListener( new ExpandableLayout.OnExpansionUpdateListener() {
                    @Override
                    public void onExpansionUpdate(float expansionFraction, int state) {
                        // Scrolls only after expansion finishes, and only if the row's bottom
                        // passes the list's height; for a list 1000 high, a bottom of 1100 scrolls
                        // and a bottom of 800 does not.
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
                    // Snaps the arrow to where an interrupted animation was heading (-180 for
                    // expanding, 0 for collapsing), so the half-turn below ends at a matching
                    // pose.
                    if( expandableLayout.getState() == ExpandableLayout.State.EXPANDING) {
                        ivArrow.setRotation( -180 );
                    }
                    if( expandableLayout.getState() == ExpandableLayout.State.COLLAPSING) {
                        ivArrow.setRotation( 0 );
                    }
                    // A tap that expands the row is the one the event records.
                    if( expandableLayout.getState() == ExpandableLayout.State.COLLAPSED || expandableLayout.getState() == ExpandableLayout.State.COLLAPSING) {
                        try {
                            // Any exception from the lookup or the log call is caught, so a tap on
                            // a row with no valid adapter position still toggles.
                            Flurry.logEvent(Flurry.SECTION_GIFT_SELECTED, mData.get( ViewHolder.this.getAdapterPosition() ).englishTitle);
                        } catch( Exception e ) { }
                    }
                    // Adds -180 degrees per tap: from 0 a tap points it up at -180, and the next
                    // tap reaches -360, which looks like 0.
                    ivArrow.animate()
                            .rotationBy( -180 )
                            .setInterpolator( new DecelerateInterpolator() )
                            .start();
                    expandableLayout.toggle();
                }
            } );
        }

    }
}
