/*
 * Inflates a fixed layout into this vertical LinearLayout and keeps references to its search bar,
 * tab row, two tabs and coupon checkbox. Callers fill each tab with text and a click handler, and
 * set listeners for the coupon check and the search bar. Those listeners are read when the event
 * fires, so they can be set, replaced or cleared at any time after construction. hideSearchButton
 * and showSearchLayout then switch which parts are shown.
 */
package com.renridor.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.activities.ShopSearchActivity;

/**
 * Header of the shop list: a search bar above a row with the floor filter tab, the order tab and
 * the coupon filter.
 */
public class TopSearchLayout extends LinearLayout {

    private View searchBar;
    private View tabRow;
    private TextView filterTab;
    private TextView orderTab;
    private CEHLCheckBox couponFilter;

    private CouponFilterListener couponFilterListener;
    private SearchButtonListener searchButtonListener;

    public TopSearchLayout(Context context) {
        super(context);
        init(context);
    }

    public TopSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface CouponFilterListener {
        void onCouponFilterCheck(boolean isChecked);
    }

    public interface SearchButtonListener {
        void onSearchClicked();
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated children are added straight to this view and the
        // findViewById calls below search them. Every id looked up must exist in that layout, or
        // the first call on the missing field throws a NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.widget_top_search, this, true);
        searchBar = findViewById(R.id.top_search_bar);
        tabRow = findViewById(R.id.top_search_tab_row);
        filterTab = findViewById(R.id.top_search_filter_tab);
        orderTab = findViewById(R.id.top_search_order_tab);
        couponFilter = findViewById(R.id.top_search_coupon_filter);
        ((ImageView) findViewById(R.id.top_search_icon)).setImageResource(R.drawable.btn_search);
        // Places the down arrow in the right-hand slot (third of left, top, right, bottom) of each
        // tab, drawn at the drawable's own size.
        filterTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_arrow_down, 0);
        orderTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_arrow_down, 0);

        searchBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the bar opens the plain shop search.
                if (searchButtonListener != null) {
                    searchButtonListener.onSearchClicked();
                } else {
                    // Uses the Context that was passed to init, which is why that parameter is
                    // final: the anonymous listener captures it.
                    context.startActivity(new Intent(context, ShopSearchActivity.class));
                }
            }
        });
        // Fires on every change of checked state, including one made from code with setChecked,
        // not only on user taps. With no listener set, the change is simply not reported.
        couponFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (couponFilterListener != null) {
                    couponFilterListener.onCouponFilterCheck(isChecked);
                }
            }
        });
    }

    /**
     * A later call replaces both the text and the listener set here. Nothing is kept from the
     * earlier call.
     */
    public void setFilterTabText(String text, OnClickListener listener) {
        filterTab.setText(text);
        filterTab.setOnClickListener(listener);
    }

    public void setOrderTabText(String text, OnClickListener listener) {
        orderTab.setText(text);
        orderTab.setOnClickListener(listener);
    }

    public void setCouponFilterListener(CouponFilterListener listener) {
        couponFilterListener = listener;
    }

    public void setOnSearchButtonClickListener(SearchButtonListener listener) {
        searchButtonListener = listener;
    }

    /**
     * Hides only the bar; the tab row keeps whatever visibility it had. showSearchLayout makes the
     * bar visible again.
     */
    public void hideSearchButton() {
        searchBar.setVisibility(View.GONE);
    }

    /**
     * Leaves only the search bar: with no list there is nothing to filter or sort.
     */
    public void showSearchLayout() {
        searchBar.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the row takes no space and the header shrinks to the
        // search bar.
        tabRow.setVisibility(View.GONE);
    }
}
