/*
 * Base pager adapter that holds a list of items and caches one page view per position in a
 * SparseArray. instantiateItem asks the subclass's getView for a page, passing any cached view for
 * that position, and destroyItem takes the view off the container and drops it from the cache.
 * setValue must run before any page is built, since the cache is created only there.
 */
package com.renridor.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BasicPagerAdapter<T> extends PagerAdapter {
    protected ArrayList<T> dataList;
    protected SparseArray<View> viewArray;

    /**
     * Replaces the data and starts a fresh, empty view cache.
     */
    public void setValue(ArrayList<T> dataList) {
        this.viewArray = new SparseArray<>();
        this.dataList = dataList;
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, and so does any position while no
        // list is set, because the count is then 0.
        if (position < 0 || position >= getCount())
            return null;
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(viewArray.get(position, null), position, (ViewPager) container);
        viewArray.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        viewArray.remove(position);
    }

    protected abstract View getView(View view, int position, ViewPager viewPager);

    /**
     * Returning POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged,
     * so all pages are destroyed and rebuilt through instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
