/*
 * Looks up the five child views of a shop row by ID in the inflated item view and stores them in
 * the holder's fields, then clears those fields on unbind. The constructor and unbind share the
 * single target reference, so each binding can be unbound only once.
 */
package com.renridor.adapters.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ShopListItemRecyclerViewAdapter$ShopItemViewHolder_ViewBinding implements Unbinder {
  private ShopListItemRecyclerViewAdapter.ShopItemViewHolder target;

  @UiThread
  public ShopListItemRecyclerViewAdapter$ShopItemViewHolder_ViewBinding(
      ShopListItemRecyclerViewAdapter.ShopItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is missing or the view has a
    // different type, so a layout mismatch shows up here and not as a later null dereference.
    target.shopThumbnail = Utils.findRequiredViewAsType(source, R.id.item_iv_shop, "field 'shopThumbnail'", SimpleDraweeView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.item_tv_shop_name, "field 'shopName'", TextView.class);
    target.shopAddress = Utils.findRequiredViewAsType(source, R.id.item_tv_shop_address, "field 'shopAddress'", TextView.class);
    target.bookingSuspendedLabel = Utils.findRequiredViewAsType(source, R.id.item_tv_booking_suspended, "field 'bookingSuspendedLabel'", TextView.class);
    target.smallTriangle = Utils.findRequiredViewAsType(source, R.id.item_iv_triangle, "field 'smallTriangle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopListItemRecyclerViewAdapter.ShopItemViewHolder target = this.target;
    // A second call finds target already null and throws, so callers must unbind each binding
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding stops holding the holder even
    // though it is about to null the holder's views.
    this.target = null;

    target.shopThumbnail = null;
    target.shopName = null;
    target.shopAddress = null;
    target.bookingSuspendedLabel = null;
    target.smallTriangle = null;
  }
}
