/*
 * Looks up the seven child views of a shop privilege row by ID and stores them in the holder's
 * fields, then clears them on unbind. The holder's constructor uses elContentContainer,
 * rlTitleContainer and ivShopPrivilegeInfo straight after super(itemView), so these fields must
 * already be set by then.
 */
package com.renridor.adapters.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ShopPrivilegeAdapter$ShopPrivilegeViewHolder_ViewBinding implements Unbinder {
  private ShopPrivilegeAdapter.ShopPrivilegeViewHolder target;

  @UiThread
  public ShopPrivilegeAdapter$ShopPrivilegeViewHolder_ViewBinding(
      ShopPrivilegeAdapter.ShopPrivilegeViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is missing or the view has
    // another type. This keeps a layout mismatch from surfacing later as a null dereference in the
    // listeners.
    target.ivShopPrivilege = Utils.findRequiredViewAsType(source, R.id.iv_shop_privilege, "field 'ivShopPrivilege'", SimpleDraweeView.class);
    target.tvShopPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_privilege_title, "field 'tvShopPrivilegeTitle'", TextView.class);
    target.rlTitleContainer = Utils.findRequiredViewAsType(source, R.id.rl_shop_privilege_title_container, "field 'rlTitleContainer'", RelativeLayout.class);
    target.ivShopPrivilegeArrow = Utils.findRequiredViewAsType(source, R.id.iv_shop_privilege_arrow, "field 'ivShopPrivilegeArrow'", ImageView.class);
    target.elContentContainer = Utils.findRequiredViewAsType(source, R.id.el_shop_privilege_content_container, "field 'elContentContainer'", ExpandableLayout.class);
    target.tvShopPrivilegeContent = Utils.findRequiredViewAsType(source, R.id.tv_shop_privilege_content, "field 'tvShopPrivilegeContent'", TextView.class);
    target.ivShopPrivilegeInfo = Utils.findRequiredViewAsType(source, R.id.iv_shop_privilege_info, "field 'ivShopPrivilegeInfo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopPrivilegeAdapter.ShopPrivilegeViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so this binding no longer keeps the holder reachable.
    this.target = null;

    target.ivShopPrivilege = null;
    target.tvShopPrivilegeTitle = null;
    target.rlTitleContainer = null;
    target.ivShopPrivilegeArrow = null;
    target.elContentContainer = null;
    target.tvShopPrivilegeContent = null;
    target.ivShopPrivilegeInfo = null;
  }
}
