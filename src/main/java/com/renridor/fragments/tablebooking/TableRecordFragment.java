/*
 * Lists the user's table reservation records, reloading them each time the fragment resumes, and
 * opens a record's detail on tap. ApiDataManager fetches the records and reports through a
 * callback. On failure the fragment shows the error message and falls back to the cached records,
 * if there are any. setupContent shows a no-result text unless at least one record exists;
 * otherwise it creates or refreshes the adapter.
 */
package com.renridor.fragments.tablebooking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.adapters.recyclerview.TableRecordItemRecyclerViewAdapter;
import com.renridor.api.ApiDataManager;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.utils.Utility;

public class TableRecordFragment extends Fragment {

    TableRecordItemRecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    ConnectionManager.GeneralAsyncTask mGetShopCategoryListTask;
    ApiResultClass.GetTableReservationResult mGetTableReservationResult;
    ProgressBar pb;
    TextView tvNoResult;


    void connectViews() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        pb = (ProgressBar) getView().findViewById(R.id.pb);
        tvNoResult = (TextView) getView().findViewById(R.id.tv_list_no_result);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_record, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connectViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the list whenever the user returns, for example from a
        // record's detail screen.
        getTableRecord();
    }

    void getTableRecord() {
        // pb is set in connectViews during onActivityCreated, which runs before onResume.
        pb.setVisibility(View.VISIBLE);
        ApiDataManager.getTableRecords(new ApiDataManager.GetTableRecordCallback() {
            @Override
            public void onGetRecordSuccess(ApiResultClass.GetTableReservationResult result) {
                pb.setVisibility(View.GONE);
                mGetTableReservationResult = result;
                setupContent();
            }

            @Override
            public void onGetRecordFailed(String errorMsg) {
                pb.setVisibility(View.GONE);
                // A reply that arrives after the screen was left is dropped: the alert needs the
                // activity.
                if (getActivity() == null) {
                    return;
                }
                if (errorMsg != null && errorMsg.length() > 0) {
                    Utility.showAlert(getContext(), null, errorMsg,
                            getString(R.string.ok), null, null, null, true);
                }

                // When the request fails, records cached earlier are still shown. This happens
                // even if the error message was empty and no alert appeared.
                if(ApiDataManager.getCachedTableRecord() != null){
                    mGetTableReservationResult = ApiDataManager.getCachedTableRecord();
                    setupContent();
                }
            }
        }, getContext());
    }

    void setupContent() {
        // The empty state is shown first, and the early return keeps it when the result is null or
        // has zero records.
        tvNoResult.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        if(mGetTableReservationResult == null || mGetTableReservationResult.recordListObj == null || mGetTableReservationResult.recordListObj.alRecords == null
                || mGetTableReservationResult.recordListObj.alRecords.size() == 0){
            return;
        }

        tvNoResult.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The adapter is reused across reloads; only its data is replaced.
        if(mAdapter == null){
            mAdapter = new TableRecordItemRecyclerViewAdapter(getContext(), mGetTableReservationResult.recordListObj.alRecords, tableRecordClickListener);
        }else {
            mAdapter.setData(mGetTableReservationResult.recordListObj.alRecords);
        }

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        mAdapter.notifyDataSetChanged();
    }

    View.OnClickListener tableRecordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The tag must be the reservation id as a String, because it is cast below. The detail
            // screen is always opened with isDining set to true.
            if(v.getTag() == null){
                return;
            }
            Intent intent = new Intent(getContext(), TableReservationRecordDetailActivity.class);
            intent.putExtra("tableRevId",(String)v.getTag());
            intent.putExtra("isDining",true);
            getContext().startActivity(intent);
        }
    };

}
