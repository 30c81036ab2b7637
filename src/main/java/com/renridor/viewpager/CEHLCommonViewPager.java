/*
 * A composite widget that inflates a tab strip (a MagicIndicator), a pager and an optional search
 * button, and keeps tabs and pages in step when some tabs are disabled. Disabled tab positions are
 * kept in a list. A tab click subtracts the disabled tabs before it to get a page index, and a
 * page-selected event adds them back to light the right tab. setSpreadToWidth and any early
 * disabled positions are read when setup builds the navigator and hooks the page listener. On each
 * page change, the fragment left is paused and the one shown is resumed through the adapter's
 * registered fragments.
 */
package com.renridor.viewpager;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.base.ViewPagerFragment;
import com.renridor.utils.LayoutUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CEHLCommonViewPager extends ConstraintLayout {
    private MagicIndicator tabLayout;
    private HorizontalScrollableViewPager viewPager;
    /**
     * Read only in setup, where it becomes the navigator's adjust mode, so a change after setup
     * has no effect on the current tabs.
     */
    private boolean spreadToWidth;
    private ImageView searchButton;
    private OnSearchButtonClickedListener searchButtonCallback;
    /**
     * Tab indices, not page indices; pages are numbered over the enabled tabs only.
     */
    private ArrayList<Integer> disabledPositions;

    /**
     * Page indices, not tab indices, of the last two selected pages; used to pause and resume
     * fragments.
     */
    private int previousPage, currentPage;

    /**
     * Every constructor sets the same defaults before init inflates the layout.
     */
    public CEHLCommonViewPager(Context context) {
        super(context);
        spreadToWidth = true;
        disabledPositions = new ArrayList<>();
        previousPage = currentPage = 0;
        init(context);
    }

    public CEHLCommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        spreadToWidth = true;
        disabledPositions = new ArrayList<>();
        previousPage = currentPage = 0;
        init(context);
    }

    public CEHLCommonViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spreadToWidth = true;
        disabledPositions = new ArrayList<>();
        previousPage = currentPage = 0;
        init(context);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Inflates into this view itself and wires the search button. The click listener checks the
     * callback for null, so clicks before hasSearchButton do nothing.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.widget_cehl_common_viewpager, this);
        tabLayout = view.findViewById(R.id.common_pager_tabLayout);
        viewPager = view.findViewById(R.id.common_pager_viewPager);
        searchButton = view.findViewById(R.id.common_pager_search_button);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchButtonCallback != null)
                    searchButtonCallback.onSearchButtonClicked();
            }
        });
    }

    public void setup(BasePagerAdapter fragmentPagerAdapter, boolean tabHasEqualWidth, boolean textAllCaps) {
        viewPager.setAdapter(fragmentPagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Positions disabled before setup are handed to the new navigator here; later ones go
        // through addDisabledPosition.
        for (int position : disabledPositions) commonNavigator.addDisabledPosition(position);
        commonNavigator.setAdjustMode(spreadToWidth);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentPagerAdapter.getInitialCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setText(fragmentPagerAdapter.getPageTitle(position));
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on a disabled tab are ignored.
                        if (!disabledPositions.contains(position)) {
                            // Turns a tab index into a page index by subtracting each disabled tab
                            // before it. Example: with tabs 0 and 2 disabled, clicking tab 3 gives
                            // page 1.
                            int page = position;
                            for (int i = 0; i < disabledPositions.size(); i++) {
                                if (disabledPositions.get(i) < position)
                                    page--;
                            }
                            viewPager.setCurrentItem(page);
                        }
                    }
                });
                simplePagerTitleView.setTypeface(ResourcesCompat.getFont(context, R.font.light));
                simplePagerTitleView.setIncludeFontPadding(false);
                simplePagerTitleView.setMaxLines(2);
                simplePagerTitleView.setAllCaps(textAllCaps);
                simplePagerTitleView.setPadding(LayoutUtils.pixelFromDp(getResources(), 8), 0, LayoutUtils.pixelFromDp(getResources(), 8), 0);
                // Dims disabled tabs each time the navigator builds its titles, which is how
                // positions added before setup get their faded look.
                if (disabledPositions.contains(position)) {
                    simplePagerTitleView.setAlpha(0.4f);
                }
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                indicator.setXOffset(-LayoutUtils.pixelFromDp(getResources(), 4));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // With unequal widths a tab's weight is its title's character count, so in adjust
                // mode a 10-letter title gets twice the share of a 5-letter one.
                if (tabHasEqualWidth)
                    return 1.0f;
                else
                    return fragmentPagerAdapter.getPageTitle(index).length();
            }
        });
        tabLayout.setNavigator(commonNavigator);
        // The indicator is fed by the pager listener added here, so a selected page can be
        // remapped to its tab position before the indicator sees it.
        viewPagerBindWithDisabledPosition();
    }

    public void setSpreadToWidth(boolean spreadToWidth) {
        this.spreadToWidth = spreadToWidth;
    }

    /**
     * Shows the search button and stores its callback, then gives the tab strip a right margin of
     * 40 through LayoutUtils.
     */
    public void hasSearchButton(OnSearchButtonClickedListener searchButtonClicked) {
        searchButton.setVisibility(View.VISIBLE);
        this.searchButtonCallback = searchButtonClicked;

        LayoutUtils.setLayoutMargins(tabLayout, 0, 0, 40, 0);
    }

    public HorizontalScrollableViewPager getViewPager() {
        return viewPager;
    }

    public void setOffscreenLimits(int limits) {
        viewPager.setOffscreenPageLimit(limits);
    }

    /**
     * Takes a page index, not a tab index, since it goes straight to the pager.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Duplicates are skipped, so each position sits in the list at most once.
     */
    public void addDisabledPosition(int position) {
        if (!disabledPositions.contains(position))
            disabledPositions.add(position);

        // The pager may not be set up yet; setup then hands disabledPositions to its navigator,
        // and the dim state is applied from them when getTitleView runs.
        try {
            ((CommonNavigator) tabLayout.getNavigator()).addDisabledPosition(position);
            // Dims the tab's title view directly, so the change shows without rebuilding the
            // navigator.
            LinearLayout titleContainer = ((CommonNavigator) tabLayout.getNavigator()).getTitleContainer();
            titleContainer.getChildAt(position).setAlpha(0.4f);
        } catch (Exception e) {
            //layout not loaded yet
        }

    }

    public void removeDisabledPosition(int position) {
        // The cast to Integer selects ArrayList.remove(Object), which removes the value; a plain
        // int would select remove(int) and remove by index.
        if (disabledPositions.contains(position))
            disabledPositions.remove((Integer) position);

        // As in addDisabledPosition, failures before setup are swallowed; the list change still
        // takes effect when setup runs.
        try {
            ((CommonNavigator) tabLayout.getNavigator()).removeDisabledPosition(position);
            LinearLayout titleContainer = ((CommonNavigator) tabLayout.getNavigator()).getTitleContainer();
            titleContainer.getChildAt(position).setAlpha(1.0f);
        } catch (Exception e) {
            //layout not loaded yet
        }
    }

    private void viewPagerBindWithDisabledPosition() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Both fields store the page index before it is remapped to a tab index below.
                previousPage = currentPage;
                currentPage = position;
                // Moves the highlighted tab past every disabled tab up to it, turning a page index
                // back into a tab index. Example: with tab 1 disabled, page 1 lights tab 2.
                for (int i = 0; i <= position; i++)
                    if (disabledPositions.contains(i)) position++;
                // Because position grows inside the loop, so does the loop's bound, which lets
                // runs of disabled tabs be skipped. Example: with tabs 1 and 2 disabled, page 1
                // becomes tab 3 (i=1 gives 2, i=2 gives 3, and i=3 is enabled).
                tabLayout.onPageSelected(position);
                simulateLifeCycle(previousPage, currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tabLayout.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Pauses the fragment at page from and resumes the one at page to. Each step has its own try,
     * so a missing adapter, a null fragment or one that is not a ViewPagerFragment skips only that
     * step.
     */
    private void simulateLifeCycle(int from, int to) {
        try {
            ((ViewPagerFragment) ((BasePagerAdapter) viewPager.getAdapter()).getRegisteredFragment(from)).pause();
        } catch (Exception e) {
            //no fragment
        }

        try {
            ((ViewPagerFragment) ((BasePagerAdapter) viewPager.getAdapter()).getRegisteredFragment(to)).resume();
        } catch (Exception e) {
            //no fragment
        }
    }

    /**
     * Callback for the search button, registered through hasSearchButton.
     */
    public interface OnSearchButtonClickedListener {
        void onSearchButtonClicked();
    }

}
