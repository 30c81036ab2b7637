package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private SettingActivity target;

  private View viewEnglish;
  private View viewTraditionalChinese;
  private View viewSimplifiedChinese;
  private View viewLogout;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting_language_en, "method 'clickedEnglish'");
    viewEnglish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedEnglish();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_language_tc, "method 'clickedTraditionalChinese'");
    viewTraditionalChinese = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedTraditionalChinese();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_language_sc, "method 'clickedSimplifiedChinese'");
    viewSimplifiedChinese = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedSimplifiedChinese();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_logout, "field 'logoutButton' and method 'clickedLogout'");
    target.logoutButton = view;
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedLogout();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoutButton = null;

    viewEnglish.setOnClickListener(null);
    viewEnglish = null;
    viewTraditionalChinese.setOnClickListener(null);
    viewTraditionalChinese = null;
    viewSimplifiedChinese.setOnClickListener(null);
    viewSimplifiedChinese = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;

    super.unbind();
  }
}
