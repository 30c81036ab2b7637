/*
 * Binds the verification screen's views to the fields of a NewMemberVerifyActivity and forwards
 * taps to it through Butter Knife's debouncing listeners. The constructor looks up each view by id
 * and casts it into the target's field. The submit button calls submit, and both the resend icon
 * and the resend text call clickedResend, so either one starts the resend flow. unbind clears
 * those fields, removes the three listeners and then releases the base binding, throwing if the
 * bindings were already cleared.
 */
package com.renridor.activities.club;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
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

public class NewMemberVerifyActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private NewMemberVerifyActivity target;

  /**
   * The three ...Clickable fields keep the views that carry listeners, so unbind can detach them.
   */
  private View submitClickable;

  private View resendIconClickable;

  private View resendTextClickable;

  @UiThread
  public NewMemberVerifyActivity_ViewBinding(NewMemberVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMemberVerifyActivity_ViewBinding(final NewMemberVerifyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.codeInput = Utils.findRequiredViewAsType(source, R.id.verify_code_input, "field 'codeInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verify_submit, "field 'submitButton' and method 'submit'");
    target.submitButton = Utils.castView(view, R.id.verify_submit, "field 'submitButton'", CEHLButton.class);
    submitClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_resend_button_icon, "field 'resendIcon' and method 'clickedResend'");
    target.resendIcon = Utils.castView(view, R.id.verify_resend_button_icon, "field 'resendIcon'", ImageView.class);
    resendIconClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedResend();
      }
    });
    // The resend text is bound to the same handler as the icon, giving two tap targets for one
    // action.
    view = Utils.findRequiredView(source, R.id.verify_resend_button_text, "field 'resendText' and method 'clickedResend'");
    target.resendText = Utils.castView(view, R.id.verify_resend_button_text, "field 'resendText'", TextView.class);
    resendTextClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedResend();
      }
    });
    target.resendProgressBar = Utils.findRequiredViewAsType(source, R.id.resend_progress_bar, "field 'resendProgressBar'", ProgressBar.class);
    target.verifyCodeInputContainer = Utils.findRequiredViewAsType(source, R.id.verify_code_input_container, "field 'verifyCodeInputContainer'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    NewMemberVerifyActivity target = this.target;
    // this.target doubles as the bound flag: a second unbind sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeInput = null;
    target.submitButton = null;
    target.resendIcon = null;
    target.resendText = null;
    target.resendProgressBar = null;
    target.verifyCodeInputContainer = null;

    // Each listener holds the target activity, so it is detached before the reference is dropped.
    submitClickable.setOnClickListener(null);
    submitClickable = null;
    resendIconClickable.setOnClickListener(null);
    resendIconClickable = null;
    resendTextClickable.setOnClickListener(null);
    resendTextClickable = null;

    super.unbind();
  }
}
