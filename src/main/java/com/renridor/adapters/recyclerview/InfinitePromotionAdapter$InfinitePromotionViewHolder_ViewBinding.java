/*
 * Binds the promotion view holder's single image field to the view with the looping_promotion_item
 * id under the given root, and clears that field again on unbind, which may run only once.
 */
package com.renridor.adapters.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class InfinitePromotionAdapter$InfinitePromotionViewHolder_ViewBinding implements Unbinder {
  private InfinitePromotionAdapter.InfinitePromotionViewHolder target;

  @UiThread
  public InfinitePromotionAdapter$InfinitePromotionViewHolder_ViewBinding(InfinitePromotionAdapter.InfinitePromotionViewHolder target,
      View source) {
    this.target = target;

    target.loopingPromotionItem = Utils.findRequiredViewAsType(source, R.id.looping_promotion_item, "field 'loopingPromotionItem'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfinitePromotionAdapter.InfinitePromotionViewHolder target = this.target;
    // Once this.target has been nulled, a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loopingPromotionItem = null;
  }
}
