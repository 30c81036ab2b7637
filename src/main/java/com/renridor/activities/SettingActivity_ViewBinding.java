/*
 * Finds four views on the settings screen and gives each a debouncing click listener that calls
 * the matching SettingActivity method. Only the log-out view is also stored in an activity field.
 * All four views are kept here so unbind() can detach every listener and drop the references;
 * after that, a second unbind throws.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;

/**
 * Binds SettingActivity's log-out button and its language and log-out taps; unbind() undoes them.
 */
public class SettingActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private SettingActivity target;

  /**
   * Kept only so unbind() can detach its listener; the same holds for the other three view fields.
   */
  private View languageEnView;

  private View languageTcView;

  private View languageScView;

  private View logoutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it. They call its methods directly,
   * not through this.target, so they keep working until unbind removes them.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting_logout, "field 'logoutButton' and method 'clickedLogout'");
    target.logoutButton = view;
    logoutView = view;
    // DebouncingOnClickListener ignores clicks that come in before it re-enables itself on the
    // main thread, so a fast double tap calls clickedLogout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_language_en, "method 'clickedEnglish'");
    languageEnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedEnglish();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_language_tc, "method 'clickedTraditionalChinese'");
    languageTcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedTraditionalChinese();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_language_sc, "method 'clickedSimplifiedChinese'");
    languageScView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedSimplifiedChinese();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoutButton = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // activity through the anonymous listeners.
    logoutView.setOnClickListener(null);
    logoutView = null;
    languageEnView.setOnClickListener(null);
    languageEnView = null;
    languageTcView.setOnClickListener(null);
    languageTcView = null;
    languageScView.setOnClickListener(null);
    languageScView = null;

    super.unbind();
  }
}
