/*
 * Connects TopBarBrowserActivity's closeButton and webView fields to views found under a root view
 * and routes close-button clicks to clickedCloseButton; unbind later clears those fields and the
 * click listener.
 */
package com.renridor.browser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;

public class TopBarBrowserActivity_ViewBinding implements Unbinder {
  private TopBarBrowserActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View view7f0a0075;

  @UiThread
  public TopBarBrowserActivity_ViewBinding(TopBarBrowserActivity target) {
    // With only the activity given, the window's decor view is the root searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopBarBrowserActivity_ViewBinding(final TopBarBrowserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'clickedCloseButton'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageView.class);
    view7f0a0075 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one burst of taps
    // does not run clickedCloseButton repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCloseButton();
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebViewSuite.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopBarBrowserActivity target = this.target;
    // A second unbind throws, because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.webView = null;

    view7f0a0075.setOnClickListener(null);
    view7f0a0075 = null;
  }
}
