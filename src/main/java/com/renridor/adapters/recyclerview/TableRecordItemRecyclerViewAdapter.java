/*
 * Shows table reservation records, one row each with the shop name, status text, date and time, a
 * status background and a thumbnail. mData is never null after construction, because the
 * constructor and setData replace null input with an empty list. The Context is held weakly, and
 * binding calls mContext.get() many times, so the adapter works only while that context is still
 * alive. Each row's layout carries the record's tableRevId as its tag and forwards clicks to the
 * listener passed in.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.utils.DateUtils;
import com.renridor.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TableRecordItemRecyclerViewAdapter extends RecyclerView.Adapter<TableRecordItemRecyclerViewAdapter.ViewHolder> {

    ArrayList<ApiResultClass.TableReservationRecord> mData;
    View.OnClickListener listener;
    WeakReference<Context> mContext;

    public TableRecordItemRecyclerViewAdapter(Context context, ArrayList<ApiResultClass.TableReservationRecord> data, View.OnClickListener listener){
        mContext = new WeakReference<Context>(context);
        if(data != null){
            mData = data;
        }else{
            mData = new ArrayList<>() ;
        }
        this.listener = listener;
    }

    /**
     * Nothing here tells the view, so callers must send a change notification such as
     * notifyDataSetChanged after calling this for the new records to appear.
     */
    public void setData(ArrayList<ApiResultClass.TableReservationRecord> data){
        if(data != null){
            mData = data;
        }else{
            mData = new ArrayList<>() ;
        }
    }

    @Override
    public TableRecordItemRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext.get()).inflate(R.layout.item_table_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position equal to the list size is skipped instead of being passed to get, where it
        // would be out of range.
        if(position == mData.size()){
            return;
        }

        ApiResultClass.TableReservationRecord data = mData.get(position);

        holder.tvShopName.setText(data.getShopName(Constants.currentLanguage));

        holder.tvStatus.setText(data.getDisplayStatus(mContext.get()));
        String time = "";
        // The language-specific conversion is tried first; if it throws NumberFormatException on
        // revTime, the time falls back to the 24-hour to AM/PM format.
        try {
            time = DateUtils.timeStringToLanguageSpecificTime(data.revTime, mContext.get(), Constants.currentLanguage);
        }catch(NumberFormatException ex){
            time = DateUtils.timeFrom24HoursToAmPm(data.revTime);
        }

        // The date with its weekday sits on the first line and the time on the second.
        String dateCombineTime = Utility.getAppDateFormatWithWeekDay(data.revDate) + "\n" + time;
        holder.tvDateTime.setText(dateCombineTime);

        // Success is checked before pending, and any record that is neither gets the rejected
        // background.
        if(data.isSuccess()){
            holder.llStatus.setBackground(mContext.get().getResources().getDrawable(R.drawable.table_label_success));
        }else if(data.isPending()){
            holder.llStatus.setBackground(mContext.get().getResources().getDrawable(R.drawable.table_label_pending));
        }else{
            holder.llStatus.setBackground(mContext.get().getResources().getDrawable(R.drawable.table_label_rejected));
        }

        holder.ivThumbnail.setImageURI(data.thumbnail);
        // The tag lets the shared click listener tell which reservation was tapped.
        holder.layout.setTag(data.tableRevId);
        holder.layout.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        if( mData != null ) {
            return mData.size();
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        LinearLayout llStatus;
        TextView tvShopName;
        TextView tvDateTime;
        TextView tvStatus;
        SimpleDraweeView ivThumbnail;

        /**
         * The views are looked up once for each holder and then reused every time it is bound to a
         * new record.
         */
        public ViewHolder(View itemView){
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
            llStatus = (LinearLayout) itemView.findViewById(R.id.ll_item_table_record_status);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_item_table_record_shop_name);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_item_table_record_date_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_item_table_record_status);
            ivThumbnail = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_table_record);
        }
    }
}
