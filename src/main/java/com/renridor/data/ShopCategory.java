package com.renridor.data;

import android.content.Context;

import com.renridor.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a shop category from getShopCat, with its sub-categories (same keys as
 * ApiResultClass.ShoppingCategoryItem).
 */
public class ShopCategory {

    /**
     * Gson fills these through the implicit no-argument constructor; the factory below sets the
     * private fields directly instead.
     */
    private String name;
    private List<SubCategory> subCatList;

    /**
     * The built-in "all" entry; its only sub-category id, 0, asks for every category.
     */
    public static ShopCategory createAnAllCatWithZeroSubCatID(Context context) {
        ShopCategory category = new ShopCategory();
        // Read from resources, so the name follows the device language.
        category.name = context.getString(R.string.shop_privilege_all_categories);
        category.subCatList = new ArrayList<>();
        // A String, like the ids Gson reads from "sub_category_id".
        category.subCatList.add(new SubCategory("0"));
        return category;
    }

    public String getName() {
        return name;
    }

    public List<SubCategory> getSubCatList() {
        return subCatList;
    }

    public static class SubCategory {

        @SerializedName("sub_category_id")
        private String subCatID;

        SubCategory(String subCatID) {
            this.subCatID = subCatID;
        }

        public String getSubCatID() {
            return subCatID;
        }
    }
}
