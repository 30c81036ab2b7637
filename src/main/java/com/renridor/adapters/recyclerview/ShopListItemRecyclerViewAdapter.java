/*
 * Shows a list of shops in a RecyclerView and can narrow it to shops with cash coupons enabled.
 * The unfiltered list is kept in fullList, and the inherited itemList holds what is displayed.
 * setItemList and setShowHasCouponOnly each change one input and call refreshFilter, which
 * rebuilds itemList and redraws the view. Each holder fills its row in bind and forwards clicks to
 * the listener given to the constructor, with the row's Shop set as the view tag.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.data.Shop;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ShopListItemRecyclerViewAdapter extends ArrayListRecyclerViewAdapter<Shop> {

    private View.OnClickListener clickListener;
    /**
     * Unfiltered source list set by setItemList; itemList is either this same list object or a
     * filtered copy of it.
     */
    private ArrayList<Shop> fullList;
    private boolean showHasCouponOnly = false;

    public ShopListItemRecyclerViewAdapter(Context context, final ArrayList<Shop> itemList,
                                           int nonListItemCount, View.OnClickListener clickListener) {
        super(context, itemList, nonListItemCount);
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_list_list, parent, false);
        return new ShopItemViewHolder(view);
    }

    public void setShowHasCouponOnly(boolean showHasCouponOnly) {
        this.showHasCouponOnly = showHasCouponOnly;
        refreshFilter();
    }

    @Override
    public void setItemList(ArrayList<Shop> itemList) {
        this.fullList = itemList;
        refreshFilter();
    }

    public void refreshFilter() {
        // Without a source list there is nothing to filter, so itemList and the view are left as
        // they are.
        if (fullList == null)
            return;
        if (showHasCouponOnly) {
            // A new list is built instead of removing entries from fullList, so turning the filter
            // off can bring every shop back. Example: shops A (coupon), B (none) and C (coupon)
            // give itemList [A, C].
            ArrayList<Shop> withCouponList = new ArrayList<>();
            for (Shop shop : fullList) {
                if (shop.isEnableCashCoupon()) {
                    withCouponList.add(shop);
                }
            }
            itemList = withCouponList;
        } else {
            // itemList shares the same object as fullList here, so later changes to the caller's
            // list also reach the display.
            itemList = fullList;
        }
        // A full refresh is used because both the contents and the count may have changed.
        this.notifyDataSetChanged();
    }

    public class ShopItemViewHolder extends BaseViewHolder {

        public ShopItemViewHolder(View itemView) {
            super(itemView);
            // Every row forwards clicks to the same listener, which can tell rows apart by the
            // Shop stored as the view tag in bind.
            itemView.setOnClickListener(clickListener);
        }

        @BindView(R.id.item_iv_shop)
        SimpleDraweeView shopThumbnail;

        @BindView(R.id.item_tv_shop_name)
        TextView shopName;

        @BindView(R.id.item_tv_shop_address)
        TextView shopAddress;

        @BindView(R.id.item_tv_booking_suspended)
        TextView bookingSuspendedLabel;

        @BindView(R.id.item_iv_triangle)
        ImageView smallTriangle;

        public void bind(int position) {
            // Adapter positions include nonListItemCount leading non-list rows, so they are
            // shifted back. With one such row, position 1 reads itemList index 0.
            Shop shop = itemList.get(position - nonListItemCount);
            itemView.setTag(shop);

            shopThumbnail.setImageURI(shop.getThumbnail());
            shopName.setText(shop.getName(Constants.currentLanguage));
            //If shop's floor and shop no is the same then show only the floor else show both
            if (shop.getFloor().equals(shop.getShopNo())) {
                shopAddress.setText(shop.getFloor());
            } else {
                shopAddress.setText(shop.getFloor() + " " + shop.getShopNo());
            }
            // An enableReservation value of "2" shows the booking-suspended label in place of the
            // triangle. A null value or any other value shows the triangle and hides the label.
            if (shop.getEnableReservation() != null && shop.getEnableReservation().equals("2")) {
                bookingSuspendedLabel.setVisibility(View.VISIBLE);
                smallTriangle.setVisibility(View.GONE);
            } else {
                bookingSuspendedLabel.setVisibility(View.GONE);
                smallTriangle.setVisibility(View.VISIBLE);
            }
        }
    }
}
