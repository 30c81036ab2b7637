/*
 * Fills the category screen's view fields from its layout with ButterKnife's Utils helpers, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as the root for the lookups. Each lookup is required, so a missing view or one of the wrong type
 * fails with an exception naming the field. unbind nulls every field and then lets the base
 * binding clear its own.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;
import com.renridor.views.RecyclerViewCompounded;

public class WayFindingShopCategoryActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind; null marks bindings already cleared.
   */
  private WayFindingShopCategoryActivity target;

  @UiThread
  public WayFindingShopCategoryActivity_ViewBinding(WayFindingShopCategoryActivity target) {
    // The decor view holds the whole window, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WayFindingShopCategoryActivity_ViewBinding(WayFindingShopCategoryActivity target,
      View source) {
    // The base binding fills the inherited toolbar and drawer fields before this class fills its
    // own.
    super(target, source);

    this.target = target;

    // The string names the field in the exception thrown when the view is missing or of another
    // type.
    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.shopping_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
    target.rlTopSearchButton = Utils.findRequiredViewAsType(source, R.id.rl_top_bar_search, "field 'rlTopSearchButton'", RelativeLayout.class);
    target.ivSearchCancel = Utils.findRequiredViewAsType(source, R.id.iv_search_cancel, "field 'ivSearchCancel'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_top_bar_search, "field 'ivSearch'", ImageView.class);
    target.ivDummy = Utils.findRequiredViewAsType(source, R.id.iv_dummy, "field 'ivDummy'", ImageView.class);
    target.etSearchInput = Utils.findRequiredViewAsType(source, R.id.et_wayfinding_search, "field 'etSearchInput'", EditText.class);
    target.llNavigationTo = Utils.findRequiredViewAsType(source, R.id.ll_top_navigation_to, "field 'llNavigationTo'", LinearLayout.class);
    target.tvToShopName = Utils.findRequiredViewAsType(source, R.id.tv_top_navigation_to_shopname, "field 'tvToShopName'", TextView.class);
    target.tvFromLabel = Utils.findRequiredViewAsType(source, R.id.tv_top_navigation_from_label, "field 'tvFromLabel'", TextView.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.way_finding_search_recyclerview, "field 'searchRecyclerView'", RecyclerViewCompounded.class);
  }

  @Override
  public void unbind() {
    WayFindingShopCategoryActivity target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerCompound = null;
    target.rlTopSearchButton = null;
    target.ivSearchCancel = null;
    target.ivSearch = null;
    target.ivDummy = null;
    target.etSearchInput = null;
    target.llNavigationTo = null;
    target.tvToShopName = null;
    target.tvFromLabel = null;
    target.searchRecyclerView = null;

    // The base fields are cleared after this class's own.
    super.unbind();
  }
}
