/*
 * Loads shop categories from the server and lists them, then opens the shop list for a tapped
 * subcategory. Once the activity is created, the views are looked up and an async task fetches the
 * categories while showing the progress bar. The result goes either into the static
 * ShoppingCategoryActivity.shopCategoryList, which other fragments read, or into a per-fragment
 * table reservation field. After that, setupContent builds or refreshes the adapter. Subclasses
 * change the parameters, the list to display, the URL, the listener or the table reservation flag
 * through hook methods.
 */
package com.renridor.fragments.shopping;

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

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.ShopListActivity;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.activities.WayFindingShopCategoryActivity;
import com.renridor.adapters.recyclerview.ShopCatRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopCategoryListFragment extends Fragment {


    ShopCatRecyclerViewAdapter mAdapter;
    ConnectionManager.GeneralAsyncTask mGetShopCategoryListTask;
    RecyclerView mRecyclerView;
    ProgressBar pb;

    /**
     * getView() is non-null only after onCreateView, so this runs from onActivityCreated.
     */
    void connectViews() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        pb = (ProgressBar) getView().findViewById(R.id.pb);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connectViews();
        getCategories();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_category_list, container, false);
    }


    public ApiResultClass.ShopCatParams getParams(){
        return new ApiResultClass.ShopCatParams(getContext());
    }

    /**
     * Hook for subclasses that need a different row click handler.
     */
    View.OnClickListener getListener() {
        return shopListener;
    }
    View.OnClickListener shopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows without a ShoppingSubCategoryItem tag are ignored.
            if(v.getTag() == null || (!(v.getTag() instanceof ApiResultClass.ShoppingSubCategoryItem))) return;
            ApiResultClass.ShoppingSubCategoryItem item = (ApiResultClass.ShoppingSubCategoryItem) v.getTag();
            Intent intent = new Intent(getContext(), ShopListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ShoppingSubCategoryItem", item);
            bundle.putBoolean("isTableReservation", getIsTableReservationCat());
            intent.putExtras(bundle);
            // In the point registration flow, the activity itself starts the shop list with
            // request code 10000, so the activity's onActivityResult gets the answer. A
            // way-finding host uses 20001 instead, and any other host starts the list with no
            // result expected.
            if (getActivity() != null && getActivity() instanceof ShoppingCategoryActivity && ((ShoppingCategoryActivity)getActivity()).isFromPointRegistration()){
                intent.putExtra("requesting_shop_category", true);
                getActivity().startActivityForResult(intent,10000);
            }else if (getActivity() != null && getActivity() instanceof WayFindingShopCategoryActivity){
                intent.putExtra("intent_navigation_shop_search", true);
                getActivity().startActivityForResult(intent,20001);
            }else {
                startActivity(intent);
            }
        }
    };

    /**
     * Filled instead of the shared static list when getIsTableReservationCat() is true, so the two
     * result sets do not overwrite each other.
     */
    protected ApiResultClass.GetShopCategoryListResult mTableReservationCatList;//table reservation categories

    public ArrayList<ApiResultClass.ShoppingCategoryItem> getShopCatsToDisplay(){
        return ShoppingCategoryActivity.shopCategoryList.data.alShopping;
    }

    String getShopCategoryURL(){
        return Configure.getShopCategoryURL();
    }


    void getCategories() {
        // An earlier request is cancelled so that only one task writes the result.
        if (mGetShopCategoryListTask != null) {
            mGetShopCategoryListTask.cancel(true);
        }
        // The anonymous TypeToken subclass keeps the generic result type for Gson deserialization.
        Type resultType = new TypeToken<ApiResultClass.GetShopCategoryListResult>() {}.getType();
        mGetShopCategoryListTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetShopCategoryListResult>(getShopCategoryURL(),
                getParams(), resultType) {
            @Override
            public void onPostExecute(ApiResultClass.GetShopCategoryListResult result) {
                // A reply that arrives after the fragment has detached is dropped before it
                // touches views or the context.
                if (getActivity() == null) {
                    return;
                }
                super.onPostExecute(result);

                // The result is stored even when it is null, so a failed load clears the previous
                // list before the return below.
                if(getIsTableReservationCat()){
                    mTableReservationCatList = result;
                }else {
                    ShoppingCategoryActivity.shopCategoryList = result;
                }
                if (result == null) return;

                if (result != null && result.isStatusOK()){
                    setupContent();
                }else if (result.errorMsg != null && result.errorMsg.length() > 0) {
                    Utility.showAlert(getContext(), null, result.errorMsg,
                            getString(R.string.ok), null, null, null, true);
                }


            }
        };

        mGetShopCategoryListTask.setProgressBar(pb);
        mGetShopCategoryListTask.exec();
    }

    void setupContent() {
        // If the needed list is missing, it is fetched again and the adapter is not built.
        if ((!getIsTableReservationCat() && ShoppingCategoryActivity.shopCategoryList == null) || (getIsTableReservationCat() && mTableReservationCatList == null)) {
            getCategories();
            return;
        }

        // Errors while reading the list to display are printed and then swallowed.
        try{
            if (mAdapter == null) {
                mAdapter = new ShopCatRecyclerViewAdapter(getContext(), getShopCatsToDisplay(), getListener());
            } else {
                mAdapter.setData(getShopCatsToDisplay());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        if (mGetShopCategoryListTask != null) {
            mGetShopCategoryListTask.cancel(true);
        }
        // The adapter and the RecyclerView reference are dropped with the view, so a recreated
        // view builds fresh ones.
        mAdapter = null;
        mRecyclerView = null;
        super.onDestroyView();
    }

    /**
     * The base class shows shopping categories; a subclass returns true to fetch table reservation
     * categories and store them in mTableReservationCatList.
     */
    boolean getIsTableReservationCat(){
        return false;
    }
}
