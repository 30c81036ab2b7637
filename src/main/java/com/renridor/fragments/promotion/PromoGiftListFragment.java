/*
 * Loads the promotional gift list from the server and shows it in a vertical list, or an empty
 * view when there are no gifts. onActivityCreated starts the request; its onPostExecute stores the
 * gifts and calls setupContent. setupContent creates the adapter once and afterwards only swaps
 * its data. onDestroyView cancels the request.
 */
package com.renridor.fragments.promotion;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.recyclerview.PromoGiftRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseFragment;
import com.renridor.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromoGiftListFragment extends BaseFragment {

    PromoGiftRecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    ProgressBar pb;

    ArrayList<ApiResultClass.PromoGiftResult> alGiftData;
    ConnectionManager.GeneralAsyncTask mGetPromoGiftListTask;
    TextView emptyView;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_promo_gift;
    }

    @Override
    public void connectViews() {
        mRecyclerView = $(R.id.recyclerview);
        pb = $(R.id.pb);
        emptyView = $(R.id.empty_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getGiftList();
    }

    void getGiftList() {
        // Any earlier request is cancelled before a new one is created.
        if (mGetPromoGiftListTask != null) {
            mGetPromoGiftListTask.cancel(true);
        }

        Type resultType = new TypeToken<ApiResultClass.GetPromoGiftListResult>() {}.getType();
        // The request sends a BasicUUIDParam built from the context and parses the reply as
        // GetPromoGiftListResult through the TypeToken type.
        mGetPromoGiftListTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromoGiftListResult>(Configure.getPromoGiftList(),
                new ApiResultClass.BasicUUIDParam(getContext()),
                resultType) {
            @Override
            public void onPostExecute(ApiResultClass.GetPromoGiftListResult result) {
                super.onPostExecute(result);
                // A null result changes nothing. A failed status shows an alert only if errorMsg
                // is non-empty.
                if (result == null)
                    return;

                if (result.isStatusOK()) {
                    alGiftData = result.data.alGifts;
                    setupContent();
                } else if (result.errorMsg != null && result.errorMsg.length() > 0) {
                    Utility.showAlert(getContext(), null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };

        mGetPromoGiftListTask.setProgressBar(pb);
        mGetPromoGiftListTask.exec();
    }

    void setupContent() {
        // Empty or missing data shows the empty view and returns before the adapter is touched, so
        // any rows already shown stay.
        if(alGiftData == null || alGiftData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is built once, with the RecyclerView and the click listener; later loads
        // reuse it.
        if (mAdapter == null) {
            mAdapter = new PromoGiftRecyclerViewAdapter(getContext(), alGiftData,
                    promoGiftItemClickListener, mRecyclerView);
        } else {
            mAdapter.setData(alGiftData);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request, whose callback reads the views of this layout.
        if (mGetPromoGiftListTask != null) {
            mGetPromoGiftListTask.cancel(true);
        }
        super.onDestroyView();
    }

    View.OnClickListener promoGiftItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
}
