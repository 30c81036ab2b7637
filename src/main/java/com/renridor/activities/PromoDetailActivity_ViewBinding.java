/*
 * Fills the promo detail screen's six view fields from the view tree after the base class has
 * bound its own views, and nulls all of them on unbind. The one-argument constructor searches the
 * window's decor view, so it needs the content view to be set already. Each lookup fails at bind
 * time if its id is missing from the layout or the view has a different type.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;

public class PromoDetailActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Cleared by the first unbind; its null state is how a repeated unbind is detected.
   */
  private PromoDetailActivity target;

  @UiThread
  public PromoDetailActivity_ViewBinding(PromoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromoDetailActivity_ViewBinding(PromoDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvPromoTitle = Utils.findRequiredViewAsType(source, R.id.tv_promo_detail_title, "field 'tvPromoTitle'", TextView.class);
    target.tvPromoDate = Utils.findRequiredViewAsType(source, R.id.tv_promo_detail_date, "field 'tvPromoDate'", TextView.class);
    target.ivPromoImage = Utils.findRequiredViewAsType(source, R.id.iv_promo_detail_image, "field 'ivPromoImage'", SimpleDraweeView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_promo_detail_share, "field 'ivShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    PromoDetailActivity target = this.target;
    // A second unbind throws here. This class's fields are nulled before the base class clears its
    // own bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPromoTitle = null;
    target.tvPromoDate = null;
    target.ivPromoImage = null;
    target.mWebView = null;
    target.pb = null;
    target.ivShare = null;

    super.unbind();
  }
}
