/*
 * Shows shop privileges filtered by a category the user picks from a dialog, under a header bar
 * that slides out of view as the list scrolls. onCreateView binds the views and seeds categoryList
 * with one local entry, whose name fills the filter label. It then asks the server for categories
 * and appends the dining ones, then the shopping ones. A resume with the inherited resumed flag
 * unset calls refreshData, which requests privileges for selectingSubCatID and hands them to
 * setupShopPrivilegeList. Picking a category changes selectingSubCatID and calls refreshData
 * again, and headerTranslation tracks how far the header is shifted.
 */
package com.renridor.fragments.club;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.adapters.recyclerview.ShopPrivilegeAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.base.ViewPagerFragment;
import com.renridor.data.ShopCategory;
import com.renridor.data.ShopPrivilege;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;
import java.util.List;

public class ShopPrivilegesFragment extends ViewPagerFragment {

    Unbinder unbinder;
    @BindView(R.id.recycler_view_compounded)
    RecyclerViewCompounded recyclerViewCompounded;
    @BindView(R.id.rl_shop_category_filter_container)
    ConstraintLayout headerContainer;
    @BindView(R.id.ll_top_bar_filter)
    LinearLayout categoryFilter;
    @BindView(R.id.tv_shop_privilege_tnc)
    TextView tvTnc;
    @BindView(R.id.tv_shop_privilege_category)
    TextView categoryName;

    private ShopPrivilegeAdapter adapter;
    private List<ShopCategory> categoryList;
    /**
     * Current vertical offset of the header in pixels. toggleHeader keeps it between minus the
     * header height (moved up by its full height) and 0 (in place).
     */
    private int headerTranslation;
    /**
     * Sub-category id sent with every privilege request. It stays "0" until a category is chosen
     * in the dialog.
     */
    private String selectingSubCatID = "0";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //initialize layout and butterknife
        View rootLayout = inflater.inflate(R.layout.fragment_shop_privilege, container, false);
        // The returned Unbinder is released in onDestroyView, which nulls every bound view field.
        unbinder = ButterKnife.bind(this, rootLayout);

        //initialize view
        recyclerViewCompounded.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the content scrolls forward (positive dy), the header moves up by the same
                // amount, and scrolling back moves it down.
                toggleHeader(-dy);
            }
        });
        categoryList = new ArrayList<>();
        // Index 0 is always this local entry, so the dialog lists it first and its name is the
        // starting filter label.
        categoryList.add(ShopCategory.createAnAllCatWithZeroSubCatID(getContext()));
        categoryName.setText(categoryList.get(0).getName());

        categoryFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The names are rebuilt from categoryList on each click, so categories that
                // arrived after the view was built are included. Each dialog position matches the
                // same index in categoryList.
                CategorySelectionDialogFragment.newInstance(shopCatListToNameList(categoryList), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen category's first sub-category supplies the id that
                        // refreshData sends.
                        selectingSubCatID = String.valueOf(categoryList.get(which).getSubCatList().get(0).getSubCatID());
                        categoryName.setText(categoryList.get(which).getName());
                        refreshData();
                    }
                }).show(getChildFragmentManager(), "Select Category");
            }
        });

        tvTnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shopTNCIntent = new Intent(getContext(), SingleWebViewActivity.class);
                shopTNCIntent.putExtra("url", Configure.getTNCURL(false, true, "/merchantOffers"));
                startActivity(shopTNCIntent);
            }
        });

        //call api
        ConnectionManager.getShopCategory(PreferenceUtils.getCurrentLanguage(getContext()), DeviceUtils.getUUID(getContext()), false)
                .subscribe(new CEHLObserver((BaseActivity) getActivity()) {
                    @Override
                    public void onNext(String data) {
                        //getContext() will be null if fragment is no longer exists
                        if (getContext() == null) return;
                        try {
                            super.onNext(data);
                            // super.onNext runs inside the try, so an exception from it or from
                            // parsing goes to onError.
                            List<ShopCategory> diningCategoryList = ResponseParser.parseArrayInDataObject(data, ShopCategory[].class, "dining");
                            List<ShopCategory> shoppingCategoryList = ResponseParser.parseArrayInDataObject(data, ShopCategory[].class, "shopping");
                            // Dining entries come before shopping entries, and both follow the
                            // local entry at index 0. The filter label is not changed here.
                            diningCategoryList.addAll(shoppingCategoryList);
                            categoryList.addAll(diningCategoryList);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        return rootLayout;
    }

    private void setupShopPrivilegeList(ArrayList<ShopPrivilege> privilegeList) {
        // A reply that lands after the fragment has detached is dropped.
        if (getContext() == null) return;
        // The first reply builds the adapter and attaches it. Later replies reuse it, replace its
        // items and tell the list view whether the new list is empty.
        if (adapter == null) {
            adapter = new ShopPrivilegeAdapter(getContext(), privilegeList, recyclerViewCompounded);
            recyclerViewCompounded.setupLinearVertically(getContext(), adapter);
        } else {
            adapter.setItemList(privilegeList);
            recyclerViewCompounded.isEmpty(privilegeList.isEmpty());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is an inherited flag. When it is already set, the reload and header reset are
        // skipped; otherwise postResume runs after them.
        if (resumed) return;
        refreshData();
        // Returning headerTranslation to 0 keeps the field in step with the view, since
        // toggleHeader reads it for its limits.
        resetHeader();
        postResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same guard as in onResume, using the inherited paused flag.
        if (paused) return;
        postPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void toggleHeader(int moveY) {
        // This clamps the move so that downward moves stop at offset 0 and upward moves stop at
        // minus the header height. With height 100: offset -30 and moveY 50 gives 20 > 0, so moveY
        // becomes 30 and the offset lands on 0. Offset -80 and moveY -40 would reach -120, so
        // moveY becomes -(100 - 80) = -20 and the offset lands on -100.
        if (moveY > 0 && headerTranslation + moveY > 0) moveY = -headerTranslation;
        if (moveY < 0 && -(headerTranslation + moveY) > headerContainer.getHeight()) moveY = -(headerContainer.getHeight() + headerTranslation);
        // When the header is already fully in place or fully shifted, a further move in that
        // direction changes nothing.
        if (headerTranslation >= 0 && moveY > 0) return;
        if (-headerTranslation >= headerContainer.getHeight() && moveY < 0) return;
        headerTranslation += moveY;
        headerContainer.setTranslationY(headerTranslation);
    }

    private void resetHeader() {
        headerTranslation = 0;
        headerContainer.setTranslationY(0);
    }

    private List<String> shopCatListToNameList(List<ShopCategory> shopCategories) {
        List<String> categoryNameList = new ArrayList<>();
        for (ShopCategory sc : shopCategories) {
            categoryNameList.add(sc.getName());
        }
        return categoryNameList;
    }

    private void refreshData() {
        // Loading is cleared by the reply, or by the failure of the request.
        recyclerViewCompounded.isLoading(true);
        // The request uses whatever sub-category id is current when refreshData is called.
        ConnectionManager.getShopPrivilege(PreferenceUtils.getCurrentLanguage(getContext()), DeviceUtils.getUUID(getContext()), selectingSubCatID)
                .subscribe(new CEHLObserver((BaseActivity) getActivity()) {
                    @Override
                    public void onNext(String data) {
                        //getContext() will be null if fragment is no longer exists
                        if (getContext() == null) return;
                        // Loading is cleared before parsing, so a parse failure still leaves the
                        // loading state off.
                        recyclerViewCompounded.isLoading(false);
                        try {
                            super.onNext(data);
                            ArrayList<ShopPrivilege> shopPrivilegeList = ResponseParser.parseArrayInDataObject(data, ShopPrivilege[].class, "privilegeList");
                            setupShopPrivilegeList(shopPrivilegeList);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This guards against a detached fragment, as onNext does. After a parse
                        // failure, onNext has already cleared loading and this clears it again.
                        if (getContext() != null) recyclerViewCompounded.isLoading(false);
                        super.onError(e);
                    }
                });
    }

    /**
     * The callback and names are kept in fields, not arguments, so a dialog recreated by the system
     * (e.g. on rotation) closes; the filter opens a new one.
     */
    public static class CategorySelectionDialogFragment extends DialogFragment {

        /**
         * Set only through newInstance, so it is null when the system rebuilds the fragment
         * itself.
         */
        private DialogInterface.OnClickListener callback;
        private List<String> categoryNameList;

        public static CategorySelectionDialogFragment newInstance(List<String> categoryNameList, DialogInterface.OnClickListener callback) {
            CategorySelectionDialogFragment fragment = new CategorySelectionDialogFragment();
            fragment.callback = callback;
            fragment.categoryNameList = categoryNameList;
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A system-rebuilt instance has no callback or names. Turning off showsDialog keeps
            // onCreateDialog from running with a null name list, and dismiss removes the fragment.
            if (callback == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Item positions match indices in the list given to newInstance, and the callback
            // receives that position as which.
            return new AlertDialog.Builder(getActivity())
                    .setItems(categoryNameList.toArray(new String[0]), callback)
                    .create();
        }

    }

}
