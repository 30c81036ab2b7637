/*
 * Shows the mall's service facility categories as a sorted vertical list and opens the facility
 * list screen for a tapped category. onActivityCreated binds the views and asks
 * MallNavigationDataManager to convert its facility nodes. setupContent then copies the values of
 * mapFacilityCategory into alFacilityCatItems and hands them to the adapter. The adapter and the
 * list outlive the view, so a recreated view reuses them.
 */
package com.renridor.fragments.mallnavigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renridor.R;
import com.renridor.activities.WayFindingShopFacilityListActivity;
import com.renridor.adapters.recyclerview.MallFacilityCatRecyclerViewAdapter;
import com.renridor.api.MallNavigationDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ServiceFacilityCategoryListFragment extends Fragment {

    MallFacilityCatRecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    ProgressBar pb;

    /**
     * Cached, sorted category list. It is rebuilt from the data manager only while it is null or
     * empty.
     */
    ArrayList<MallFacilityData> alFacilityCatItems;

    void connectViews() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        pb = (ProgressBar) getView().findViewById(R.id.pb);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_category_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connectViews();

        // Runs before setupContent, which reads mapFacilityCategory right after.
        MallNavigationDataManager.convertFacilityNodeToMallFacilityData();

        setupContent();
    }


    void setupContent() {
        // The list is sorted with MallFacilityData.compareTo, which parses facilityOrder as an
        // integer and treats an unparsable value as Integer.MAX_VALUE. So facilityOrder values
        // "10", "2" and null sort as 2, 10, then the missing one, and ties fall back to order.
        if(alFacilityCatItems == null || alFacilityCatItems.size() == 0) {
            alFacilityCatItems = new ArrayList<>();
            String key;
            for(Iterator<String> keySetIterator = MallNavigationDataManager.mapFacilityCategory.keySet().iterator(); keySetIterator.hasNext();) {
                key = keySetIterator.next();
                alFacilityCatItems.add(MallNavigationDataManager.mapFacilityCategory.get(key));
            }

            //we sort the list
            Collections.sort(alFacilityCatItems);
        }

        // The adapter is created once, with the click listener; later calls only swap its data.
        if (mAdapter == null) {
            mAdapter = new MallFacilityCatRecyclerViewAdapter(getContext(), alFacilityCatItems, facilityCatClickListener);
        } else {
            mAdapter.setData(alFacilityCatItems);
        }

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mAdapter.notifyDataSetChanged();
    }

    View.OnClickListener facilityCatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null)
                return;

            Intent it = new Intent(getContext(), WayFindingShopFacilityListActivity.class);

            Bundle b = new Bundle();
            // The row's tag carries the category ID as a String; untagged rows were skipped above.
            b.putString("intent_service_facility_ID", (String) v.getTag());
            it.putExtras(b);

            // This is started from the hosting activity, so request code 20001 comes back to the
            // activity's onActivityResult rather than to this fragment.
            getActivity().startActivityForResult(it, 20001);

        }
    };

    @Override
    public void onDestroyView() {
        // Drops the reference to the destroyed view; mAdapter and the list are kept for the next
        // view.
        mRecyclerView = null;
        super.onDestroyView();
    }




}
