/*
 * Feeds TimeObject slots to a horizontal view-pager picker, showing each slot as two lines:
 * time_value and ampm, with ampm upper-cased. Which line shows which field depends on
 * Constants.currentLanguage. Pages are inflated once, attached to the pager and reused through a
 * ViewHolder kept in the view's tag. The slot at currentPos gets the selected state. Each slot's
 * container carries its position as a tag and shares one click listener, so a tap can be mapped
 * back to its index.
 */
package com.renridor.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.viewpager.BasicPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class HorizontalTimePickerAdapter extends BasicPagerAdapter<ApiResultClass.TimeObject>
{
    /**
     * Index drawn as selected. Changing it affects a page only when getView next runs for that
     * page.
     */
    public int currentPos = 0;

    private WeakReference<Context> mContext;
    View.OnClickListener pageClickListener;

    public HorizontalTimePickerAdapter(Context context)
    {
        mContext = new WeakReference<>(context);
    }

    @Override
    public ApiResultClass.TimeObject getItem(int position)
    {
        // Returns null when there is no list. getView reads fields of the result directly, so it
        // relies on a non-null list and non-null items.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public View getView(View convertView, int position, ViewPager viewpager)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = View.inflate(mContext.get(), R.layout.item_horizontal_time_slot, null);
            viewHolder = new ViewHolder();
            viewHolder.rlItemContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_time_slot_container);
            viewHolder.firstLine = (TextView) convertView.findViewById(R.id.tv_horizontal_time_value);
            viewHolder.secondLine = (TextView) convertView.findViewById(R.id.tv_horizontal_time_apm);
            convertView.setTag(viewHolder);
            // A page is added to the pager only when it is first inflated; a reused view is
            // already attached.
            viewpager.addView(convertView);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches apply the same sizes, font_size_2 to the first line and font_size_3 to the
        // second. Selection therefore shows only through each TextView's selected state.
        if (position == currentPos)
        {
            viewHolder.secondLine.setSelected(true);
            viewHolder.firstLine.setSelected(true);
            viewHolder.secondLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(R.dimen.font_size_3));
            viewHolder.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(R.dimen.font_size_2));
        }
        else
        {
            viewHolder.secondLine.setSelected(false);
            viewHolder.firstLine.setSelected(false);
            viewHolder.secondLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(R.dimen.font_size_3));
            viewHolder.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(R.dimen.font_size_2));
        }

        // For "en" the value comes first, so time_value "9" with ampm "am" shows "9" above "AM".
        // Any other language puts "AM" first and "9" second.
        if (Constants.currentLanguage.equals("en"))
        {
            viewHolder.firstLine.setText(getItem(position).time_value);
            // Locale.ENGLISH keeps the upper-casing independent of the device locale.
            viewHolder.secondLine.setText(getItem(position).ampm.toUpperCase(Locale.ENGLISH));
        }
        else
        {
            viewHolder.firstLine.setText(getItem(position).ampm.toUpperCase(Locale.ENGLISH));
            viewHolder.secondLine.setText(getItem(position).time_value);
        }

        // The tag and listener sit on the container rather than on the text lines, so the whole
        // slot is the tap target and carries its index.
        viewHolder.rlItemContainer.setTag(position);

        if (pageClickListener != null)
        {
            viewHolder.rlItemContainer.setOnClickListener(pageClickListener);
        }
        return convertView;
    }

    private class ViewHolder
    {
        TextView firstLine, secondLine;
        RelativeLayout rlItemContainer;
    }

    public void setPageClickListener(View.OnClickListener itemClickListener)
    {
        this.pageClickListener = itemClickListener;
    }

    @Override
    public float getPageWidth(int position)
    {
        // Each page takes the full pager width.
        return 1f;
    }

}
