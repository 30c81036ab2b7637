/*
 * Loads the e-coupon list from the server and shows it in a vertical list, with an empty view when
 * there is nothing to show. It can also scroll to a position passed in the arguments.
 * onActivityCreated starts the request and records the scroll target. The request's onPostExecute
 * stores the list and calls setupContent, which builds or refreshes the adapter and then applies
 * and clears the target. Row clicks either share the coupon's first related shop or open that
 * shop's detail screen.
 */
package com.renridor.fragments.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.adapters.recyclerview.PromoCouponRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseFragment;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromoCouponFragment extends BaseFragment {

    PromoCouponRecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    ProgressBar pb;

    ArrayList<ApiResultClass.PromoCouponResult> alCouponData;
    ConnectionManager.GeneralAsyncTask mGetPromoCouponListTask;
    TextView emptyView;

    /**
     * Row to scroll to once the data is shown; -1 means no scroll.
     */
    int posToScrollAfterInit = -1;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_promo_coupon;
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
        getCouponList();

        posToScrollAfterInit = -1;
        if(getArguments() != null) {
            // The arguments bundle stays with the fragment when it is recreated, so the "inited"
            // marker keeps the scroll from repeating. A missing "pos" reads as 0, which
            // setupContent never scrolls to.
            if(!getArguments().containsKey("inited")) {
                posToScrollAfterInit = getArguments().getInt("pos");
                getArguments().putBoolean("inited", true);  //we do setup pos only if it is first time inited
            }
        }

    }

    void getCouponList() {
        // Any request still held is cancelled before a new one is created.
        if (mGetPromoCouponListTask != null) {
            mGetPromoCouponListTask.cancel(true);
        }

        Type resultType = new TypeToken<ApiResultClass.GetCouponListResult>() {}.getType();
        mGetPromoCouponListTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetCouponListResult>(Configure.getECouponList(),
                new ApiResultClass.GetPromoCouponItemParams(getContext()),
                resultType) {
            @Override
            public void onPostExecute(ApiResultClass.GetCouponListResult result) {
                super.onPostExecute(result);

                // A null result leaves the screen unchanged. A failed status shows an alert only
                // when the server sent a non-empty message.
                if (result == null)
                    return;

                if (result.isStatusOK()) {
                    alCouponData = result.data.alCouponList;
                    setupContent();
                } else if (result.errorMsg != null && result.errorMsg.length() > 0) {
                    Utility.showAlert(getContext(), null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };

        mGetPromoCouponListTask.setProgressBar(pb);
        mGetPromoCouponListTask.exec();
    }

    void setupContent() {
        // With no coupons, only the empty view changes; the adapter and list are left as they
        // were.
        if(alCouponData == null || alCouponData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (mAdapter == null) {
            mAdapter = new PromoCouponRecyclerViewAdapter(getContext(), alCouponData,
                    promoCouponItemClickListener, mRecyclerView);
        } else {
            mAdapter.setData(alCouponData);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();


        // Position 0 is already the top, so only positive targets scroll. Clearing the target
        // keeps later reloads from jumping; for example, arguments with pos 3 scroll to row 3 on
        // the first load only.
        if(posToScrollAfterInit > 0) {
            mRecyclerView.scrollToPosition(posToScrollAfterInit);
            posToScrollAfterInit = -1;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request, whose callback uses emptyView and mRecyclerView from this
        // layout.
        if (mGetPromoCouponListTask != null) {
            mGetPromoCouponListTask.cancel(true);
        }
        super.onDestroyView();
    }

    View.OnClickListener promoCouponItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null)
                return;

            if(v.getId() == R.id.iv_item_share) {
                ApiResultClass.PromoCouponResult coupon = null;

                try {
                    // The share icon's tag is expected to be the coupon itself; a tag of another
                    // type is logged and ignored.
                    coupon = (ApiResultClass.PromoCouponResult) v.getTag();
                } catch (Exception ex) {
                    Log.w("PromoCouponFragment", "Coupon is null when trying to share");
                }

                if(coupon == null) {
                    return;
                }

                ApiResultClass.ShopItem item = null;
                // Only the first related shop is shared; with none, item stays null.
                if(coupon.relatedShop != null && coupon.relatedShop.size() > 0) {
                    item = coupon.relatedShop.get(0);
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, OtherUtils.getShopShareText(getActivity(), item));
                sendIntent.setType("text/plain");

                startActivity(sendIntent);

            } else if (v.getId() == R.id.tv_promo_coupon_shop_detail) {
                Intent detail = new Intent(getContext(), ShopDetailActivity.class);
                // The detail link's tag is the shop ID as a String.
                detail.putExtra("shopID", (String)v.getTag());
                startActivity(detail);
            }

        }
    };
}
