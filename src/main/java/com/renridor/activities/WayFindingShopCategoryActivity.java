/*
 * Shows a category pager and, over it, a search mode where the typed text runs shop searches;
 * picking a result closes the screen and returns the facility UUID to the caller. onCreate sets up
 * the pager and the search listeners, reads an optional destination from the intent, and shows or
 * hides the destination bar. Focus on the search field swaps the pager for the result list. Each
 * text change cancels any running search and starts a new one, and its result fills the list.
 * Back, the cancel icon and the return icon leave search mode and hand focus to ivDummy. A chosen
 * facility, or an OK result for request 20001, finishes with RESULT_OK and adds the destination
 * UUID when one is set.
 */
package com.renridor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.NavigationSearchShopCatVPAdapter;
import com.renridor.adapters.recyclerview.ServiceFacilityListAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.utils.OSUtils;
import com.renridor.viewpager.CEHLCommonViewPager;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class WayFindingShopCategoryActivity extends BaseToolbarDrawerActivity {

    /**
     * Shown outside search mode; every switch hides one of this pager and searchRecyclerView and
     * shows the other.
     */
    @BindView(R.id.shopping_activity_pager)         CEHLCommonViewPager         viewPagerCompound;
    @BindView(R.id.rl_top_bar_search)               RelativeLayout              rlTopSearchButton;
    @BindView(R.id.iv_search_cancel)                ImageView                   ivSearchCancel;

    /**
     * Latest search result, also given to facilityAdapter; null or empty results show the empty
     * state.
     */
    ArrayList<Object>               alSearchResult;

    /**
     * Destination from the intent; null hides the destination bar, and a non-empty value is copied
     * into every result intent.
     */
    String                          strToUUID;
    String                          strToShopName;

    /**
     * Set on each text change; doSearchAction reads the field itself rather than this value.
     */
    String                                  currentKeyword;
    /**
     * Null until the first non-empty result, then reused through setData.
     */
    ServiceFacilityListAdapter              facilityAdapter;

    @BindView(R.id.iv_top_bar_search)               ImageView                   ivSearch;
    /**
     * Takes focus whenever search mode ends, so the search field is not left focused.
     */
    @BindView(R.id.iv_dummy)                        ImageView                   ivDummy;
    @BindView(R.id.et_wayfinding_search)            EditText                    etSearchInput;
    @BindView(R.id.ll_top_navigation_to)            LinearLayout                llNavigationTo;
    @BindView(R.id.tv_top_navigation_to_shopname)   TextView                    tvToShopName;
    @BindView(R.id.tv_top_navigation_from_label)    TextView                    tvFromLabel;

    @BindView(R.id.way_finding_search_recyclerview) RecyclerViewCompounded      searchRecyclerView;

    /**
     * Latest search; it is cancelled before a new one starts and when results are cleared.
     */
    ConnectionManager.NavigationSearchTask          mNavigationSearchTask;

    /**
     * Each result row carries its facility UUID as its tag; a view with no tag is ignored and the
     * screen stays open.
     */
    View.OnClickListener facilityClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() == null)
                return;

            Intent intent = new Intent();
            intent.putExtra("intent_facility_uuid", (String) v.getTag());

            if(strToUUID != null && strToUUID.length()>0 ) {
                intent.putExtra("intent_navigation_to_uuid", strToUUID);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_navigation_search_shop_cat,getString(R.string.toolbar_wayFinding), false, true);

        NavigationSearchShopCatVPAdapter adapter = new NavigationSearchShopCatVPAdapter(this,getSupportFragmentManager());
        viewPagerCompound.setup(adapter,true,true);
        // Keeps the search field from taking the first focus, which would switch straight into
        // search mode.
        ivDummy.requestFocus();

        initSearchLayout();

        // Read after initSearchLayout but before setupTopNavigationTopBar, which depends on
        // strToUUID.
        if(getIntent().getExtras() != null) {
            strToUUID = getIntent().getExtras().getString("intent_navigation_to_uuid",null);
            strToShopName = getIntent().getExtras().getString("intent_navigation_to_shop_name",null);
        }

        setupTopNavigationTopBar();
        // No search runs yet, so the loading indicator is hidden.
        searchRecyclerView.isLoading(false);
    }
    @Override
    public void onBackPressed() {
        // In search mode, back leaves search mode and clears results instead of closing the
        // screen.
        if(searchRecyclerView.getVisibility() ==  View.VISIBLE) {
            searchRecyclerView.setVisibility(View.GONE);
            viewPagerCompound.setVisibility(View.VISIBLE);
            clearSearchResult();

            toggleSearchButton(false);
            ivDummy.requestFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void clickedBackButton() {
        // The toolbar back button follows the same rule as the system back key.
        if(searchRecyclerView.getVisibility() ==  View.VISIBLE) {
            searchRecyclerView.setVisibility(View.GONE);
            viewPagerCompound.setVisibility(View.VISIBLE);
            clearSearchResult();
            toggleSearchButton(false);

            ivDummy.requestFocus();
        } else {
            super.clickedBackButton();
        }
    }

    void setupTopNavigationTopBar() {
        // Only null is checked, so an empty destination UUID still shows the bar with the given
        // shop name.
        if(strToUUID == null ) {
            llNavigationTo.setVisibility(View.GONE);
            tvFromLabel.setVisibility(View.GONE);
        } else {
            llNavigationTo.setVisibility(View.VISIBLE);
            tvFromLabel.setVisibility(View.VISIBLE);
            tvToShopName.setText(strToShopName);
        }
    }
    void initSearchLayout() {

        etSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus enters search mode; losing focus changes nothing, and leaving
                // goes through the back, cancel and return handlers.
                if(hasFocus) {
                    viewPagerCompound.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);

                    toggleSearchButton(true);
                }
            }
        });
        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Enter only hides the keyboard, since searches already run on each edit; other
                // editor actions, or a null event, return false and are not consumed.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    OSUtils.hideKeyboard(WayFindingShopCategoryActivity.this);

                    handled = true;
                }

                return handled;
            }
        });
        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search; typing "cafe" starts four, each cancelling the one
                // before.
                currentKeyword = s.toString().trim();
                doSearchAction();
            }
        });
        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, but doSearchAction returns at once on
                // empty text.
                etSearchInput.setText("");
                etSearchInput.clearFocus();
                ivDummy.requestFocus();
                searchRecyclerView.setVisibility(View.GONE);
                viewPagerCompound.setVisibility(View.VISIBLE);

                toggleSearchButton(false);
                clearSearchResult();
            }
        });
        // Starts outside search mode, with the icon set to open search.
        toggleSearchButton(false);
    }

    void doSearchAction() {
        // Blank or whitespace-only text starts no search and leaves the current list as it is.
        if(etSearchInput.getText().toString().trim().length() == 0)
            return;

        if(mNavigationSearchTask != null ) {
            // Cancelling keeps an older search from delivering its results after a newer one.
            mNavigationSearchTask.cancel(true);
        }
        searchRecyclerView.isLoading(true);
        final String keyword = etSearchInput.getText().toString().trim();

        mNavigationSearchTask = new ConnectionManager.NavigationSearchTask(Configure.getShopSearchURL(),new ApiResultClass.ShopSearchParams(this,keyword),keyword) {
            @Override
            public void onPostExecute(ArrayList<Object> alSearchResult) {
                super.onPostExecute(alSearchResult);
                searchRecyclerView.isLoading(false);

                WayFindingShopCategoryActivity.this.alSearchResult = alSearchResult;
                // Null or empty results show the empty state and empty the adapter if it exists.
                if( WayFindingShopCategoryActivity.this.alSearchResult == null  || WayFindingShopCategoryActivity.this.alSearchResult.size() == 0) {
                    searchRecyclerView.isEmpty(true);

                    if( facilityAdapter != null ) {
                        facilityAdapter.clear();
                    }
                } else {
                    searchRecyclerView.isEmpty(false);
                    if(facilityAdapter == null ) {
                        facilityAdapter = new ServiceFacilityListAdapter(getContext(),WayFindingShopCategoryActivity.this.alSearchResult ,facilityClickedListener);
                    } else {
                        facilityAdapter.setData(WayFindingShopCategoryActivity.this.alSearchResult );
                    }
                    // The layout manager and adapter are set again on each non-empty result.
                    searchRecyclerView.getRecyclerView().setLayoutManager( new LinearLayoutManager( getContext(), LinearLayoutManager.VERTICAL, false) );
                    searchRecyclerView.getRecyclerView().setAdapter(facilityAdapter);
                    facilityAdapter.notifyDataSetChanged();
                }
            }
        };
        mNavigationSearchTask.exec();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for request 20001 is handled: its data is passed on with the
        // destination UUID added when set, and the screen closes.
        if( requestCode == 20001 && resultCode == Activity.RESULT_OK  ) {
            if(strToUUID != null && strToUUID.length()>0 ) {
                data.putExtra("intent_navigation_to_uuid", strToUUID);
            }
            setResult(resultCode,data);
            finish();
        }
    }

    /**
     * Leaves search mode but keeps the typed text and results, unlike the cancel icon.
     */
    private View.OnClickListener returnFromSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchRecyclerView.setVisibility(View.GONE);
            viewPagerCompound.setVisibility(View.VISIBLE);
            toggleSearchButton(false);
            // The search field gives up its focus, so the search icon can enter search mode again.
            ivDummy.requestFocus();
        }
    };

    /**
     * Focusing the field fires the focus listener, which enters search mode.
     */
    private View.OnClickListener startSearchClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             etSearchInput.requestFocus();
             OSUtils.showKeyboard(getContext(),etSearchInput);
        }
    };

    /**
     * One icon serves both roles; its image and click listener are always swapped together.
     */
    private void toggleSearchButton(boolean isInSearchMode) {
        if(isInSearchMode) {
            ivSearch.setImageResource(R.drawable.btn_return);
            ivSearch.setOnClickListener(returnFromSearchClickListener);
        } else {
            ivSearch.setImageResource(R.drawable.btn_search);
            ivSearch.setOnClickListener(startSearchClickListener);
        }
    }

    /**
     * Clearing the text goes through the text watcher, but empty text starts no search. A search
     * still running is cancelled, so its results do not refill the cleared list.
     */
    private void clearSearchResult() {
        if(mNavigationSearchTask != null ) {
            mNavigationSearchTask.cancel(true);
        }
        etSearchInput.setText("");
        // The adapter stays null until the first non-empty result arrives.
        if( facilityAdapter != null )
            facilityAdapter.clear();
    }
}
