// Stand-in for the LoopingViewPager library's LoopingPagerAdapter, written from the app's calls.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over itemList. When looping (infinite and more than one item) a copy of the last item
 * sits at adapter position 0 and a copy of the first at position size + 1.
 */
public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    private static final int VIEW_TYPE = 0;

    protected Context context;
    protected ArrayList<T> itemList;
    private boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    public void setItemList(ArrayList<T> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public T getItem(int listPosition) {
        return itemList.get(listPosition);
    }

    protected abstract View inflateView(int viewType, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    boolean isLooping() {
        return isInfinite && getListCount() > 1;
    }

    /** Maps an adapter position to its index in itemList. */
    int toListPosition(int position) {
        if (!isLooping()) return position;
        if (position == 0) return getListCount() - 1;
        if (position == getListCount() + 1) return 0;
        return position - 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? getListCount() + 2 : getListCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = toListPosition(position);
        View view = inflateView(VIEW_TYPE, listPosition);
        bindView(view, listPosition, VIEW_TYPE);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after setItemList.
        return POSITION_NONE;
    }
}
