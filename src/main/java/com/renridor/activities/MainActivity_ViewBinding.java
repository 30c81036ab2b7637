/*
 * Binds the landing screen's views into MainActivity fields and makes the promo, parking and
 * shopping background images clickable. The constructor first lets the base toolbar-drawer binding
 * run, then finds each view by id under the root: progress and layout views, images, a badge, two
 * looping pagers with their page indicators, and a banner. The three clickable images are also
 * kept in fields of this class so that unbind can detach their listeners. unbind clears the
 * target, nulls every bound field, removes the three listeners and then hands off to the base
 * unbind.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RedLittleBadge;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rd.PageIndicatorView;

public class MainActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private MainActivity target;

  /**
   * These three fields hold the promo, parking and shopping background images only so that unbind
   * can remove their click listeners.
   */
  private View view2131362097;

  private View view2131362096;

  private View view2131362098;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binding against the decor view means the ids can sit anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with the quoted field description if the id is missing, or if a typed
    // lookup finds a view of another class.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.flVIP = Utils.findRequiredViewAsType(source, R.id.fl_landing_vip, "field 'flVIP'", FrameLayout.class);
    target.ivBookingBG = Utils.findRequiredViewAsType(source, R.id.iv_bg_landing_booking, "field 'ivBookingBG'", ImageView.class);
    target.ivClubBG = Utils.findRequiredViewAsType(source, R.id.iv_bg_landing_club, "field 'ivClubBG'", ImageView.class);
    // The promo background is both stored in ivPromoBG and wired to clickedPromo, from the same
    // single lookup.
    view = Utils.findRequiredView(source, R.id.iv_bg_landing_promo, "field 'ivPromoBG' and method 'clickedPromo'");
    target.ivPromoBG = Utils.castView(view, R.id.iv_bg_landing_promo, "field 'ivPromoBG'", ImageView.class);
    view2131362097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedPromo();
      }
    });
    target.redLittleBadge = Utils.findRequiredViewAsType(source, R.id.workshop_campaign_badge, "field 'redLittleBadge'", RedLittleBadge.class);
    target.promoIcon = Utils.findRequiredViewAsType(source, R.id.iv_promo_icon, "field 'promoIcon'", ImageView.class);
    target.promoLabel = Utils.findRequiredViewAsType(source, R.id.tv_promo_label, "field 'promoLabel'", TextView.class);
    // The parking and shopping backgrounds follow the same pattern; a tap on either goes straight
    // to the matching activity method.
    view = Utils.findRequiredView(source, R.id.iv_bg_landing_parking, "field 'ivParkingBG' and method 'clickedParking'");
    target.ivParkingBG = Utils.castView(view, R.id.iv_bg_landing_parking, "field 'ivParkingBG'", ImageView.class);
    view2131362096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedParking();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_landing_shopping_dining, "field 'ivDiningBG' and method 'clickedShopping'");
    target.ivDiningBG = Utils.castView(view, R.id.iv_bg_landing_shopping_dining, "field 'ivDiningBG'", ImageView.class);
    view2131362098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedShopping();
      }
    });
    // The promotion and booking pagers each get their own indicator view; this binding does not
    // link a pager to its indicator.
    target.promoViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'promoViewPager'", LoopingViewPager.class);
    target.promotionIndicatorView = Utils.findRequiredViewAsType(source, R.id.icon_indicator, "field 'promotionIndicatorView'", PageIndicatorView.class);
    target.bookingViewPager = Utils.findRequiredViewAsType(source, R.id.vp_landing_booking, "field 'bookingViewPager'", LoopingViewPager.class);
    target.bookingIconIndicator = Utils.findRequiredViewAsType(source, R.id.icon_indicator_landing_booking, "field 'bookingIconIndicator'", PageIndicatorView.class);
    target.landingBanner = Utils.findRequiredViewAsType(source, R.id.iv_landing_btm_banner, "field 'landingBanner'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields on an activity that has
    // already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb = null;
    target.flVIP = null;
    target.ivBookingBG = null;
    target.ivClubBG = null;
    target.ivPromoBG = null;
    target.redLittleBadge = null;
    target.promoIcon = null;
    target.promoLabel = null;
    target.ivParkingBG = null;
    target.ivDiningBG = null;
    target.promoViewPager = null;
    target.promotionIndicatorView = null;
    target.bookingViewPager = null;
    target.bookingIconIndicator = null;
    target.landingBanner = null;

    // Clearing the listeners drops their captured reference to the activity before the stored
    // views are released.
    view2131362097.setOnClickListener(null);
    view2131362097 = null;
    view2131362096.setOnClickListener(null);
    view2131362096 = null;
    view2131362098.setOnClickListener(null);
    view2131362098 = null;

    // Base bindings go last, mirroring the constructor, where they were made first.
    super.unbind();
  }
}
