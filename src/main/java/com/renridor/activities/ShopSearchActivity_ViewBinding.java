/*
 * Binds the views of a ShopSearchActivity through ButterKnife. The constructor looks up the search
 * icon, cancel icon, search text field and compounded recycler view in the given root and stores
 * them on the activity. It also wires a debounced click on the cancel icon to clearSearchInput.
 * unbind reverses this by nulling each field and detaching that click listener, and it may run
 * only once per binding.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;

public class ShopSearchActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private ShopSearchActivity target;

  /**
   * Kept only so unbind can remove the click listener from the cancel icon after the activity's
   * own field has been cleared.
   */
  private View ivSearchCancelView;

  @UiThread
  public ShopSearchActivity_ViewBinding(ShopSearchActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopSearchActivity_ViewBinding(final ShopSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_top_bar_search, "field 'ivSearch'", ImageView.class);
    // Looked up once as a plain View so the same instance can be cast into the activity field and
    // also receive the click listener.
    view = Utils.findRequiredView(source, R.id.iv_search_cancel, "field 'ivSearchCancel' and method 'clearSearchInput'");
    target.ivSearchCancel = Utils.castView(view, R.id.iv_search_cancel, "field 'ivSearchCancel'", ImageView.class);
    ivSearchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearchInput();
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_top_bar_search, "field 'etSearch'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'mRecyclerView'", RecyclerViewCompounded.class);
  }

  @Override
  public void unbind() {
    ShopSearchActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearch = null;
    target.ivSearchCancel = null;
    target.etSearch = null;
    target.mRecyclerView = null;

    ivSearchCancelView.setOnClickListener(null);
    ivSearchCancelView = null;

    super.unbind();
  }
}
