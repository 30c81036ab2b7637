/*
 * Shows shop categories in a paged view and opens ShopSearchActivity from the pager's search
 * button. When started with the boolean extra "requesting_shop_category" set, it acts as a picker.
 * It skips drawer registration, forwards the same extra to the search screen with request code
 * 10000, and on an OK result hands that result back to its own caller and finishes. The static
 * category list is shared by all instances and is cleared whenever any instance is destroyed.
 */
package com.renridor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.ShopCatActivityFragmentVPAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.viewpager.CEHLCommonViewPager;

public class ShoppingCategoryActivity extends BaseToolbarDrawerActivity {

    /**
     * True only when the launching intent carried "requesting_shop_category" as true; it chooses
     * between picker mode and normal browsing for the whole life of the screen.
     */
    private boolean fromPointRegistration = false;
    @BindView(R.id.shopping_activity_pager)
    CEHLCommonViewPager viewPagerCompound;

    public static ApiResultClass.GetShopCategoryListResult shopCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_shopping_dining_category, getString(R.string.toolbar_shoppingAndDining), true, true);
        if (getIntent().getBooleanExtra("requesting_shop_category", false)) {
            fromPointRegistration = true;
        }

        if (!fromPointRegistration) {
            // Only normal browsing mode registers this screen as the shopping drawer entry.
            iAmDrawerActivity(DrawerActivityNames.SHOPPING);
        }

        ShopCatActivityFragmentVPAdapter adapter = new ShopCatActivityFragmentVPAdapter(this, getSupportFragmentManager());
        viewPagerCompound.setup(adapter, true, true);
        viewPagerCompound.hasSearchButton(new CEHLCommonViewPager.OnSearchButtonClickedListener() {
            @Override
            public void onSearchButtonClicked() {
                Intent in = new Intent(ShoppingCategoryActivity.this, ShopSearchActivity.class);
                // In picker mode the search screen is started for a result so that its choice can
                // flow back through onActivityResult; otherwise it is opened without a result
                // request.
                if (fromPointRegistration) {
                    in.putExtra("requesting_shop_category", true);
                    startActivityForResult(in, 10000);
                } else {
                    startActivity(in);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or any other result from the search screen leaves this screen open, so the user
        // can keep browsing and choose again.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so an instance created later starts without the previous
        // list.
        shopCategoryList = null;
    }

    public boolean isFromPointRegistration() {
        return fromPointRegistration;
    }
}
