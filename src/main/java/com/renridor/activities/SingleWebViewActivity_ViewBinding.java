/*
 * Binds the WebViewSuite of SingleWebViewActivity through ButterKnife on top of the base
 * toolbar-drawer bindings. unbind clears that field again before the base class releases its own.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;

public class SingleWebViewActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private SingleWebViewActivity target;

  @UiThread
  public SingleWebViewActivity_ViewBinding(SingleWebViewActivity target) {
    // The window's decor view is the lookup root, so setContent must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleWebViewActivity_ViewBinding(SingleWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebViewSuite.class);
  }

  @Override
  public void unbind() {
    SingleWebViewActivity target = this.target;
    // A repeated unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
