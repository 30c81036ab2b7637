/*
 * Binds the login screen's views into LoginActivity fields and wires six clickable views to the
 * activity's handler methods, then undoes both on unbind. The two-argument constructor runs the
 * base class binding first, then looks up every view by id under the given root. It keeps each
 * clickable view in a field so that unbind can later clear that view's listener. unbind drops the
 * target reference, nulls every bound field, detaches each listener and finally calls the base
 * unbind; a second call on the same instance throws.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.CEHLButton;

public class LoginActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value marks this binding as
   * already released.
   */
  private LoginActivity target;

  /**
   * Each of these six fields holds a view that was given a click listener, kept only so that
   * unbind can remove the listener again.
   */
  private View view2131362192;

  private View view2131362193;

  private View view2131362195;

  private View view2131362188;

  private View view2131362189;

  private View view2131362185;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with the quoted field description when the id is not under the root,
    // so a layout lacking any of these views stops binding at that point.
    target.loginPanelContainer1 = Utils.findRequiredView(source, R.id.login_panel_container_1, "field 'loginPanelContainer1'");
    target.loginButtonsContainer = Utils.findRequiredView(source, R.id.login_buttons_container, "field 'loginButtonsContainer'");
    target.loginScrollView = Utils.findRequiredView(source, R.id.login_scrollView, "field 'loginScrollView'");
    target.loginPanelContainer2 = Utils.findRequiredView(source, R.id.login_panel_container_2, "field 'loginPanelContainer2'");
    target.loginEmailDescription = Utils.findRequiredViewAsType(source, R.id.login_email_address_description, "field 'loginEmailDescription'", TextView.class);
    target.loginEmailInput = Utils.findRequiredViewAsType(source, R.id.login_email_input, "field 'loginEmailInput'", EditText.class);
    target.loginCodeDescription = Utils.findRequiredViewAsType(source, R.id.login_code_description, "field 'loginCodeDescription'", TextView.class);
    target.loginCodeInput = Utils.findRequiredViewAsType(source, R.id.login_code_input, "field 'loginCodeInput'", AppCompatEditText.class);
    // A view that is both a field and a click target is looked up once, cast to the field's type,
    // stored for unbind, and only then given its listener.
    view = Utils.findRequiredView(source, R.id.login_resend_button_icon, "field 'resendIcon' and method 'clickedResend'");
    target.resendIcon = Utils.castView(view, R.id.login_resend_button_icon, "field 'resendIcon'", ImageView.class);
    view2131362192 = view;
    // ButterKnife's debouncing listener suppresses clicks that arrive in quick succession before
    // it forwards the click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedResend();
      }
    });
    // The text beside the icon calls the same clickedResend handler, so tapping either view starts
    // a resend.
    view = Utils.findRequiredView(source, R.id.login_resend_button_text, "field 'resendText' and method 'clickedResend'");
    target.resendText = Utils.castView(view, R.id.login_resend_button_text, "field 'resendText'", TextView.class);
    view2131362193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedResend();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_submit, "field 'submitButton' and method 'clickedSubmitButton'");
    target.submitButton = Utils.castView(view, R.id.login_submit, "field 'submitButton'", CEHLButton.class);
    view2131362195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedSubmitButton();
      }
    });
    target.resendProgressBar = Utils.findRequiredViewAsType(source, R.id.resend_progress_bar, "field 'resendProgressBar'", ProgressBar.class);
    target.loginEmailInputContainer = Utils.findRequiredViewAsType(source, R.id.login_email_input_container, "field 'loginEmailInputContainer'", TextInputLayout.class);
    target.loginCodeContainer = Utils.findRequiredViewAsType(source, R.id.login_email_code_container, "field 'loginCodeContainer'", TextInputLayout.class);
    // The login, new member and first-time login views are bound only for their click handlers; no
    // activity field receives them.
    view = Utils.findRequiredView(source, R.id.login_login_button, "method 'clickedLoginButton'");
    view2131362188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedLoginButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_new_member_button, "method 'clickedNewMemberButton'");
    view2131362189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedNewMemberButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_first_time_login_button, "method 'clickedFirstTimeLogin'");
    view2131362185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedFirstTimeLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The first unbind nulls the target, so any later call fails here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginPanelContainer1 = null;
    target.loginButtonsContainer = null;
    target.loginScrollView = null;
    target.loginPanelContainer2 = null;
    target.loginEmailDescription = null;
    target.loginEmailInput = null;
    target.loginCodeDescription = null;
    target.loginCodeInput = null;
    target.resendIcon = null;
    target.resendText = null;
    target.submitButton = null;
    target.resendProgressBar = null;
    target.loginEmailInputContainer = null;
    target.loginCodeContainer = null;

    // Each anonymous listener captures the activity, so removing it stops the retained view from
    // keeping the activity reachable.
    view2131362192.setOnClickListener(null);
    view2131362192 = null;
    view2131362193.setOnClickListener(null);
    view2131362193 = null;
    view2131362195.setOnClickListener(null);
    view2131362195 = null;
    view2131362188.setOnClickListener(null);
    view2131362188 = null;
    view2131362189.setOnClickListener(null);
    view2131362189 = null;
    view2131362185.setOnClickListener(null);
    view2131362185 = null;

    // The base class bindings are released last, after this subclass has cleared its own fields
    // and listeners.
    super.unbind();
  }
}
