/*
 * Shows table reservation records in a looping pager. Each page is either a "not booked"
 * placeholder, used when a record's title equals the marker string, or the booking's date, time
 * and shop. A view holder is stored in each page's tags so binding can skip view lookups. A second
 * tag holds "-1" for the placeholder or the reservation id, so the one shared click listener can
 * tell which booking was tapped.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.utils.DateUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.utils.Utility;

import java.util.ArrayList;

public class LandingBookingPagerAdapter extends LoopingPagerAdapter<ApiResultClass.TableReservationRecord> {

    View.OnClickListener listener;

    public LandingBookingPagerAdapter(Context context, ArrayList<ApiResultClass.TableReservationRecord> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View inflateView(int viewType, int position) {
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vp_landing_booking, null);


        ViewHolder holder = new ViewHolder();
        holder.llBooked = (LinearLayout) view.findViewById(R.id.ll_landing_table_booked);
        holder.llNotBooked = (LinearLayout) view.findViewById(R.id.ll_landing_table_not_booked);
        holder.rlLayout = (RelativeLayout) view.findViewById(R.id.rl_landing_booking_content);
        holder.tvDate = (TextView) view.findViewById(R.id.tv_landing_booking_date);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_landing_booking_time);
        holder.tvShopName = (TextView) view.findViewById(R.id.tv_landing_booking_shop);
        // bindView reads the holder back from this same tag key, so the two keys must stay in
        // step.
        view.setTag(R.id.tag_key_holder, holder);

        return view;
    }

    @Override
    protected void bindView(View view, int position, int viewType) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_key_holder);
        // The listener is read at bind time, so setOnClickListener must run before pages are
        // bound. Pages bound earlier keep whatever listener was set then, possibly null.
        view.setOnClickListener(listener);
        // A null title counts as a real booking, and then the booked branch reads its date, time
        // and shop.
        if (itemList.get(position).title != null && itemList.get(position).title.equals("landing_booking_record_dummy")) {
            // The id tag is a String, "-1" here, so the listener must compare it as text.
            view.setTag(R.id.tag_key_position, "-1");
            holder.llNotBooked.setVisibility(View.VISIBLE);
            holder.llBooked.setVisibility(View.GONE);
        } else {
            view.setTag(R.id.tag_key_position, getItem(position).tableRevId);
            holder.llNotBooked.setVisibility(View.GONE);
            holder.llBooked.setVisibility(View.VISIBLE);
            holder.tvDate.setText(Utility.getAppDefaultDateFormat(getItem(position).revDate));

            try {
                // Parsing uses Constants.currentLanguage, while the shop name below takes its
                // language from the preferences.
                holder.tvTime.setText(DateUtils.timeStringToLanguageSpecificTime(getItem(position).revTime, context, Constants.currentLanguage));
            } catch (NumberFormatException e) {
                // If that parse throws NumberFormatException, the raw time is reformatted from
                // pattern HH:mm to hh:mm aa. As SimpleDateFormat patterns, these turn 14:30 into
                // 02:30 PM.
                holder.tvTime.setText(Utility.convertDateFormat1To2(getItem(position).revTime, "HH:mm", "hh:mm aa"));
            }

            holder.tvShopName.setText(getItem(position).getShopName(PreferenceUtils.getCurrentLanguage(context)));
        }
    }


    private static class ViewHolder {
        public RelativeLayout rlLayout;
        public LinearLayout llBooked;
        public LinearLayout llNotBooked;
        public TextView tvDate;
        public TextView tvTime;
        public TextView tvShopName;
    }
}
