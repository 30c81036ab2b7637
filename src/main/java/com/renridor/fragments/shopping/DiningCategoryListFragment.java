/*
 * Reuses the category list screen for dining: it shows the dining categories from the shared
 * category result instead of the shopping ones.
 */
package com.renridor.fragments.shopping;

import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.api.ApiResultClass;

import java.util.ArrayList;

public class DiningCategoryListFragment extends ShopCategoryListFragment {


    @Override
    public ApiResultClass.ShopCatParams getParams() {
        return new ApiResultClass.ShopCatParams(getContext());
    }

    @Override
    public ArrayList<ApiResultClass.ShoppingCategoryItem> getShopCatsToDisplay() {
        // Reads the static result that the base class stored after its request succeeded.
        return ShoppingCategoryActivity.shopCategoryList.data.alDining;
    }
}
