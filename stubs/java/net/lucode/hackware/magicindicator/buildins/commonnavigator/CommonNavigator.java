// Stand-in for the MagicIndicator library's CommonNavigator, written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of titles from the adapter with the adapter's indicator drawn over it. Pages are the
 * tabs that are not disabled, in order, so a scrolled page is mapped to its tab.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<Integer> disabledPositions = new ArrayList<>();
    private int selectedIndex;
    private int scrollFrom, scrollTo;
    private float scrollFraction;

    public CommonNavigator(Context context) {
        super(context);
    }

    /** True: the titles share the width by their weights; false: each is as wide as its text, and the row scrolls. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // The library's navigator also registers with the adapter and rebuilds on
        // notifyDataSetChanged. Here, only another setAdapter call rebuilds, and only after
        // attachment.
        this.adapter = adapter;
        if (titleContainer != null) build();
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void addDisabledPosition(int position) {
        if (!disabledPositions.contains(position)) disabledPositions.add(position);
    }

    public void removeDisabledPosition(int position) {
        disabledPositions.remove((Integer) position);
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        removeAllViews();
        Context context = getContext();
        // Titles that keep their own widths scroll sideways when they are wider than the strip.
        FrameLayout strip = this;
        if (!adjustMode) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.setHorizontalScrollBarEnabled(false);
            strip = new FrameLayout(context);
            scroll.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        strip.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(context, i);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getTitleWeight(context, i))
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            strip.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(selectedIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null || titleContainer == null) return;
        List<Rect> edges = new ArrayList<>();
        List<Rect> contents = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            edges.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
            IPagerTitleView titleView = (IPagerTitleView) title;
            contents.add(new Rect(titleView.getContentLeft(), title.getTop(), titleView.getContentRight(), title.getBottom()));
        }
        // The library hands indicators PositionData objects and the raw page position, offset and
        // pixels. This stub passes Rects, two tab indices and a fraction instead.
        indicator.onPositionDataProvide(edges, contents);
        indicator.onPageScrolled(scrollFrom, scrollTo, scrollFraction);
    }

    /** The tab of a page: the page-th tab that is not disabled. */
    private int toIndex(int page) {
        int count = titleContainer == null ? 0 : titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (disabledPositions.contains(i)) continue;
            if (page == 0) return i;
            page--;
        }
        return Math.max(count - 1, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollFrom = toIndex(position);
        scrollTo = toIndex(position + 1);
        scrollFraction = positionOffset;
        if (indicator != null) indicator.onPageScrolled(scrollFrom, scrollTo, scrollFraction);
    }

    /** position is a tab index. */
    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        if (titleContainer == null) return;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                // The library calls onSelected and onDeselected with the index and the tab count,
                // and calls onEnter and onLeave while the pager scrolls. Titles here get only the
                // argument-less calls.
                title.onSelected();
                // In a scrolling row the selected title scrolls into view.
                View view = (View) title;
                // The library also scrolls the row while the pager moves and can keep the selected
                // title centred. Here, the row moves only on selection, as far as
                // requestRectangleOnScreen takes it.
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()));
            } else {
                title.onDeselected();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // At rest the indicator sits exactly on the selected tab.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollFrom = scrollTo = selectedIndex;
            scrollFraction = 0;
            if (indicator != null) indicator.onPageScrolled(scrollFrom, scrollTo, scrollFraction);
        }
    }
}
