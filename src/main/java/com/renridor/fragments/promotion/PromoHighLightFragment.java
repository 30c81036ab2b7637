/*
 * Loads the promotion highlights from the server and lists them vertically with dividers, opening
 * a promotion's detail screen when a row is tapped. onActivityCreated starts the request, whose
 * onPostExecute stores alPromoData and calls setupContent. onResume also calls setupContent while
 * no adapter exists, so the empty view shows until data arrives. setupContent creates the adapter
 * on the first non-empty list and only swaps its data afterwards.
 */
package com.renridor.fragments.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.adapters.recyclerview.PromoHighlightRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseFragment;
import com.renridor.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromoHighLightFragment extends BaseFragment{
    PromoHighlightRecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    ProgressBar pb;

    /**
     * Last promotion list received; null until the first successful response.
     */
    ArrayList<ApiResultClass.PromoHighlightResult> alPromoData;
    ConnectionManager.GeneralAsyncTask mGetPromoTask;
    TextView emptyView;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_promo_hightlight;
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
        getPromoList();
    }



    @Override
    public void onResume() {
        super.onResume();
        // With no adapter yet, this shows the empty view if no data has been stored, or builds the
        // list if it already has been.
        if(mAdapter == null) {
            setupContent();
        }
    }

    void getPromoList() {
        // A request still held is cancelled before a new one is created.
        if (mGetPromoTask != null) {
            mGetPromoTask.cancel(true);
        }

        Type resultType = new TypeToken<ApiResultClass.GetPromotionListResult>() {
        }.getType();
        mGetPromoTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionListResult>(Configure.getPromoListURL(),
                new ApiResultClass.GetPromoItemParams(getContext()),
                resultType) {
            @Override
            public void onPostExecute(ApiResultClass.GetPromotionListResult result) {
                super.onPostExecute(result);
                // A null result is ignored. A failed status raises an alert only with a non-empty
                // errorMsg.
                if (result == null)
                    return;

                if (result.isStatusOK()) {
                    alPromoData = result.data.alPromoList;
                    setupContent();
                } else if (result.errorMsg != null && result.errorMsg.length() > 0) {
                    Utility.showAlert(getContext(), null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };

        mGetPromoTask.setProgressBar(pb);
        mGetPromoTask.exec();
    }

    void setupContent() {
        // With nothing to show, this reveals the empty view and leaves the adapter untouched.
        if(alPromoData == null || alPromoData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }


        if (mAdapter == null) {
            mAdapter = new PromoHighlightRecyclerViewAdapter(getContext(), alPromoData, promoItemClickListener);
        } else {
            mAdapter.setData(alPromoData);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request, whose callback works on this fragment's views.
        if (mGetPromoTask != null) {
            mGetPromoTask.cancel(true);
        }
        super.onDestroyView();
    }

    View.OnClickListener promoItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() == null)
                return;

            // Each row's tag holds its promotion ID as a String, which is passed on as the
            // "promoID" extra.
            String promoID = (String)v.getTag();

            Intent promoDetail = new Intent(getContext(), PromoDetailActivity.class);
            promoDetail.putExtra("promoID", promoID);
            startActivity(promoDetail);

        }
    };
}
