/*
 * Binds ShopDetailActivity's views for ButterKnife. The constructor first lets the base binding
 * attach its views, then finds each view by ID in the source view and assigns it to the matching
 * non-private field of the activity. unbind reverses this by clearing those fields and the stored
 * target, then delegating to the base class.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rd.PageIndicatorView;

public class ShopDetailActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; null marks that the bindings are already cleared.
   */
  private ShopDetailActivity target;

  /**
   * With no explicit source, views are searched under the window's decor view, which covers the
   * whole activity layout.
   */
  @UiThread
  public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopDetailActivity_ViewBinding(ShopDetailActivity target, View source) {
    // The base class binds the toolbar and drawer views before this class binds the shop views.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the ID is missing or the
    // view has another type, so a layout change fails here at bind time and not later in use.
    target.llReserveTable = Utils.findRequiredViewAsType(source, R.id.ll_reserve_table, "field 'llReserveTable'", LinearLayout.class);
    target.tvReserveNow = Utils.findRequiredViewAsType(source, R.id.tv_reserve_now, "field 'tvReserveNow'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_shop_detail, "field 'ivMain'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_title, "field 'tvTitle'", TextView.class);
    target.tvShopNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_num, "field 'tvShopNum'", TextView.class);
    target.tvShopFloor = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_floor, "field 'tvShopFloor'", TextView.class);
    target.tvShopOpening = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_opening, "field 'tvShopOpening'", TextView.class);
    target.tvShopCat = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_cat, "field 'tvShopCat'", TextView.class);
    target.tvShopTel = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_tel, "field 'tvShopTel'", TextView.class);
    target.tvWebSite = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_shop_web, "field 'tvWebSite'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_shop_detail_share, "field 'ivShare'", ImageView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share_label, "field 'tvShare'", TextView.class);
    target.trFloor = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_location, "field 'trFloor'", TableRow.class);
    target.trOpening = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_opening, "field 'trOpening'", TableRow.class);
    target.trShopCat = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_shopcat, "field 'trShopCat'", TableRow.class);
    target.trTel = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_tel, "field 'trTel'", TableRow.class);
    target.trWebsite = Utils.findRequiredViewAsType(source, R.id.tr_shop_detail_website, "field 'trWebsite'", TableRow.class);
    target.llAcceptCashCoupon = Utils.findRequiredViewAsType(source, R.id.ll_shop_detail_cash_coupon, "field 'llAcceptCashCoupon'", LinearLayout.class);
    target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_shop_detail_coupon, "field 'llCoupon'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", LoopingViewPager.class);
    target.mIconIndicator = Utils.findRequiredViewAsType(source, R.id.icon_indicator, "field 'mIconIndicator'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    ShopDetailActivity target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so any later call hits the check above.
    this.target = null;

    // Clearing every bound field drops the activity's references to its views.
    target.llReserveTable = null;
    target.tvReserveNow = null;
    target.pb = null;
    target.ivMain = null;
    target.tvTitle = null;
    target.tvShopNum = null;
    target.tvShopFloor = null;
    target.tvShopOpening = null;
    target.tvShopCat = null;
    target.tvShopTel = null;
    target.tvWebSite = null;
    target.ivShare = null;
    target.tvShare = null;
    target.trFloor = null;
    target.trOpening = null;
    target.trShopCat = null;
    target.trTel = null;
    target.trWebsite = null;
    target.llAcceptCashCoupon = null;
    target.llCoupon = null;
    target.mViewPager = null;
    target.mIconIndicator = null;

    // The base class's views are cleared last, after this class's own fields.
    super.unbind();
  }
}
