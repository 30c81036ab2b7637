/*
 * Feeds a list of integers to a horizontal view-pager picker, building one TextView page per
 * value. The page whose index equals currentPos is marked selected and drawn with the larger
 * font_size_4. Pages are inflated once, attached to the pager and then reused through a ViewHolder
 * kept in the view's tag. Each TextView carries its position as a tag and shares a single click
 * listener, so the listener can read the tapped index from the view it receives.
 */
package com.renridor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.viewpager.BasicPagerAdapter;

import java.lang.ref.WeakReference;

public class HorizontalNumberPickerAdapter extends BasicPagerAdapter<Integer>
{
    /**
     * Index drawn as selected. Changing it affects a page only when getView next runs for that
     * page.
     */
    public int currentPos = 0;

    /**
     * Held weakly so the adapter does not keep the context alive. getView dereferences it
     * directly, so the context must still be reachable whenever pages are built.
     */
    private WeakReference<Context> mContext;
    View.OnClickListener pageClickListener;

    public HorizontalNumberPickerAdapter(Context context)
    {
        mContext = new WeakReference<>(context);
    }

    @Override
    public Integer getItem(int position)
    {
        // With no list, any position yields 0. Otherwise the position must be a valid list index.
        return dataList == null ? Integer.valueOf(0) : dataList.get(position);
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
            // A page is added to the pager only when it is first inflated; a reused view is
            // already attached.
            convertView = View.inflate(mContext.get(), R.layout.item_horizontal_number, null);
            viewHolder = new ViewHolder();
            viewHolder.tvInteger = (TextView) convertView.findViewById(R.id.tv_horizontal_integer_value);
            convertView.setTag(viewHolder);
            viewpager.addView(convertView);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position == currentPos)
        {
            viewHolder.tvInteger.setSelected(true);
            viewHolder.tvInteger.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(R.dimen.font_size_4));
        }
        else
        {
            viewHolder.tvInteger.setSelected(false);
            // Only unselected pages have their background cleared; the selected branch leaves the
            // background as it is.
            viewHolder.tvInteger.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.tvInteger.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(R.dimen.font_size_3));
        }

        // Concatenating with an empty string turns the Integer into text, so 5 is shown as "5".
        viewHolder.tvInteger.setText(getItem(position) + "");

        viewHolder.tvInteger.setTag(position);

        // A listener set later reaches a page only when getView next runs for that page.
        if (pageClickListener != null)
        {
            viewHolder.tvInteger.setOnClickListener(pageClickListener);
        }
        return convertView;
    }

    private class ViewHolder
    {
        TextView tvInteger;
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
