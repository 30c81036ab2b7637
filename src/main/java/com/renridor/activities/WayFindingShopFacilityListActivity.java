/*
 * Shows a list of facilities taken from one of two sources: an in-memory map keyed by facility ID,
 * or a keyword search against the shop search service. onCreate reads both values from the intent
 * and uses the ID if present, else the keyword, else shows the empty state. Both paths store their
 * result in alSearchResult and render it through setupContent. Tapping a row closes the screen
 * with RESULT_OK and the facility UUID. OK results for requests 10000 and 20001 are passed on to
 * the caller. onDestroy cancels a running search and drops the adapter and list view.
 */
package com.renridor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.recyclerview.ServiceFacilityListAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.fragments.mallnavigation.MallFacilityData;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class WayFindingShopFacilityListActivity extends BaseToolbarDrawerActivity {

    /**
     * Compound list with loading and empty states; nulled in onDestroy.
     */
    @BindView(R.id.the_only_recyclerview)       RecyclerViewCompounded       mRecyclerView;

    /**
     * Takes precedence over searchKeyword when both are given.
     */
    String facilityID;
    String searchKeyword;
    ServiceFacilityListAdapter      mFacilityAdapter;
    /**
     * Null until a lookup or search sets it; null or empty shows the empty state.
     */
    ArrayList<Object>               alSearchResult;

    ConnectionManager.NavigationSearchTask          mNavigationSearchTask;

    /**
     * Title passed to declareActivityContent for the toolbar.
     */
    String getTitleName() {
        return getString(R.string.drawer_wayFinding);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_recyclerview_only,getTitleName(), false, true);
        setHasBackButton(true);

        if(getIntent().getExtras() != null) {
            facilityID = getIntent().getExtras().getString("intent_service_facility_ID",null);
            searchKeyword = getIntent().getExtras().getString("intent_navigation_search_keyword",null);
        }
        // With both extras present, only the ID is used and no search runs.
        if(facilityID != null) {
            getFacilityList();
        } else if(searchKeyword != null) {
            doSearch(searchKeyword);
        } else {
            mRecyclerView.isEmpty(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both request codes are handled alike: an OK result is passed on and the screen closes;
        // super is still called for every result.
        if( requestCode == 10000 && resultCode == Activity.RESULT_OK  ) {
            setResult(resultCode,data);
            finish();
        } else if( requestCode == 20001 && resultCode == Activity.RESULT_OK  ) {
            setResult(resultCode,data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the facility UUID goes into the result; a view with no tag is ignored.
     */
    View.OnClickListener facilityClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() == null)
                return;

            Intent intent = new Intent();
            intent.putExtra("intent_facility_uuid", (String) v.getTag());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    void getFacilityList() {
        // A null ID returns before setupContent, so the screen is left unchanged.
        if(facilityID == null)
            return;

        // An empty ID skips the lookup, leaving the result list null so setupContent shows the
        // empty state. An ID with no entry, or no map loaded yet, leaves the list empty.
        if(facilityID != null  && facilityID.length()>0) {
            ArrayList<MallFacilityData> alFacilities = MallNavigationDataManager.mapFacilityNodeByFacilityID == null ? null : MallNavigationDataManager.mapFacilityNodeByFacilityID.get(facilityID);
            // A fresh list is built on each call, so the map's own list is never given to the
            // adapter.
            alSearchResult  = new ArrayList<>();
            if(alFacilities != null) alSearchResult.addAll(alFacilities);
        }

        setupContent();
    }

    void setupContent() {
        // Runs for both the lookup and the search, so the loading indicator is cleared either way.
        mRecyclerView.isLoading(false);
        if( alSearchResult  == null  || alSearchResult.size() == 0) {
            mRecyclerView.isEmpty(true);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.isEmpty(false);

            // The adapter is created once and then only given new data.
            if(mFacilityAdapter == null ) {
                mFacilityAdapter = new ServiceFacilityListAdapter(WayFindingShopFacilityListActivity.this,alSearchResult ,facilityClickedListener);
            } else {
                mFacilityAdapter.setData(alSearchResult );
            }
            mRecyclerView.getRecyclerView().setLayoutManager( new LinearLayoutManager( WayFindingShopFacilityListActivity.this, LinearLayoutManager.VERTICAL, false) );
            mRecyclerView.getRecyclerView().setAdapter(mFacilityAdapter);
            mFacilityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // A search still running is cancelled, so its result never reaches the dropped view.
        if(mNavigationSearchTask != null) {
            mNavigationSearchTask.cancel(true);
        }
        mFacilityAdapter = null;
        mRecyclerView = null;
        super.onDestroy();
    }

    void doSearch(String keyword) {
        // A null or empty keyword starts no search and leaves the loading state unset.
        if(keyword == null || keyword.length()==0)
            return;
        if(mNavigationSearchTask != null ) {
            mNavigationSearchTask.cancel(true);
        }
        mNavigationSearchTask = new ConnectionManager.NavigationSearchTask(Configure.getShopSearchURL(),new ApiResultClass.ShopSearchParams(this, keyword),keyword) {
            @Override
            public void onPostExecute(ArrayList<Object> alSearchResult) {
                super.onPostExecute(alSearchResult);
                // The result replaces the stored list even when null, and setupContent then shows
                // the empty state.
                WayFindingShopFacilityListActivity.this.alSearchResult = alSearchResult;
                WayFindingShopFacilityListActivity.this.setupContent();
            }
        };
        // Loading shows once the task is built and before it starts.
        mRecyclerView.isLoading(true);
        mNavigationSearchTask.exec();
    }
}
