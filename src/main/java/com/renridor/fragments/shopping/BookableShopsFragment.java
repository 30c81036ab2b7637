/*
 * Shows a vertical list of bookable shops fetched from the server and opens a shop's detail screen
 * when a row is tapped. When the view is created, Butter Knife binds the recycler view, and then a
 * request for shops is sent with the current language and the device UUID. The observer parses the
 * "shopList" array inside the response's data object and builds the adapter from it.
 */
package com.renridor.fragments.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.R;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.adapters.recyclerview.ShopListItemRecyclerViewAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.data.Shop;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class BookableShopsFragment extends Fragment {

  @BindView(R.id.the_only_recyclerview)RecyclerViewCompounded recyclerViewCompounded;
  ShopListItemRecyclerViewAdapter adapter;
  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_recyclerview_only,container, false);
    ButterKnife.bind(this,view);
    // The request is sent only after ButterKnife.bind, because the reply handler fills
    // recyclerViewCompounded and needs it bound.
    getAllBookableShops();
    return view;
  }

  private void getAllBookableShops(){
    // The host activity must be a BaseActivity; any other host makes this cast throw a
    // ClassCastException.
    CEHLObserver cehlObserver = new CEHLObserver((BaseActivity)getActivity()) {
      @Override public void onNext(String s) {
        try {
          super.onNext(s);
          ArrayList<Shop> shopList = ResponseParser.parseArrayInDataObject(s, Shop[].class, "shopList");
          setupRecyclerView(shopList);
        }catch (Exception e){
          // Parse or adapter errors are passed to the observer's own error handling, so they do
          // not escape onNext.
          onError(e);
        }

      }
    };
    ConnectionManager.getAllBookableShop(PreferenceUtils.getCurrentLanguage(getActivity()), DeviceUtils.getUUID(getActivity())).subscribe(cehlObserver);
  }

  private void setupRecyclerView(ArrayList<Shop> shops){
    adapter = new ShopListItemRecyclerViewAdapter(getActivity(), shops, 0, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Clicks on views without a Shop tag are ignored, so the adapter must tag each row with
        // its Shop.
        if(v.getTag() == null || (!(v.getTag() instanceof Shop))){
          return;
        }
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        Bundle data = new Bundle();
        Shop shop = (Shop) v.getTag();
        // The numeric id is sent as a String under "shopID", alongside the dining flag.
        data.putString("shopID", String.valueOf(shop.getShopId()));
        data.putBoolean("isDining", shop.isDining());
        intent.putExtras(data);
        startActivity(intent);
      }
    });
    recyclerViewCompounded.setupLinearVertically(getActivity(),adapter);
  }

}
