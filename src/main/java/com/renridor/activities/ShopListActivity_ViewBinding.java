/*
 * Binds the five views of ShopListActivity's layout into its fields after the base bindings, and
 * clears them again on unbind. Each lookup is required, so a missing id or a view of the wrong
 * type throws with a message naming the field.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;
import com.renridor.views.ScrollDetectorView;
import com.renridor.views.TopSearchLayout;

public class ShopListActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private ShopListActivity target;

  @UiThread
  public ShopListActivity_ViewBinding(ShopListActivity target) {
    // Looks the views up under the window's decor view, so it must run after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopListActivity_ViewBinding(ShopListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.headerContainer = Utils.findRequiredView(source, R.id.shop_list_header_container, "field 'headerContainer'");
    target.mTopSearchLayout = Utils.findRequiredViewAsType(source, R.id.top_search_view, "field 'mTopSearchLayout'", TopSearchLayout.class);
    target.shopListHeader = Utils.findRequiredViewAsType(source, R.id.shop_list_header, "field 'shopListHeader'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'mRecyclerView'", RecyclerViewCompounded.class);
    target.scrollDetectorView = Utils.findRequiredViewAsType(source, R.id.scroll_detector, "field 'scrollDetectorView'", ScrollDetectorView.class);
  }

  @Override
  public void unbind() {
    ShopListActivity target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before the base unbind so the activity holds none of these views
    // afterwards.
    target.headerContainer = null;
    target.mTopSearchLayout = null;
    target.shopListHeader = null;
    target.mRecyclerView = null;
    target.scrollDetectorView = null;

    super.unbind();
  }
}
