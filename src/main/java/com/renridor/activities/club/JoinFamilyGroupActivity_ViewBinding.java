/*
 * Finds six views of JoinFamilyGroupActivity in the root view by id and puts them in its fields.
 * It also sends clicks on the submit button to submit() through a debouncing listener. unbind
 * nulls the fields and removes that listener. The one-argument constructor uses the window's decor
 * view as the root.
 */
package com.renridor.activities.club;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;

public class JoinFamilyGroupActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private JoinFamilyGroupActivity target;

  private View view2131362137;

  @UiThread
  public JoinFamilyGroupActivity_ViewBinding(JoinFamilyGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinFamilyGroupActivity_ViewBinding(final JoinFamilyGroupActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.groupIdInput = Utils.findRequiredViewAsType(source, R.id.join_family_input, "field 'groupIdInput'", EditText.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.join_family_checkbox, "field 'checkbox'", CEHLCheckBox.class);
    // The submit view is looked up once, then cast for the field. It is also kept in
    // view2131362137 so unbind can detach its click listener later.
    view = Utils.findRequiredView(source, R.id.join_family_submit_button, "field 'submitButton' and method 'submit'");
    target.submitButton = Utils.castView(view, R.id.join_family_submit_button, "field 'submitButton'", CEHLButton.class);
    view2131362137 = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a
    // quick double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.tncTextView = Utils.findRequiredViewAsType(source, R.id.join_family_t_and_c, "field 'tncTextView'", TextView.class);
    target.groupIdInputContainer = Utils.findRequiredViewAsType(source, R.id.join_family_input_container, "field 'groupIdInputContainer'", TextInputLayout.class);
    target.checkboxError = Utils.findRequiredViewAsType(source, R.id.checkbox_error, "field 'checkboxError'", TextView.class);
  }

  @Override
  public void unbind() {
    JoinFamilyGroupActivity target = this.target;
    // Unbinding is allowed once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupIdInput = null;
    target.checkbox = null;
    target.submitButton = null;
    target.tncTextView = null;
    target.groupIdInputContainer = null;
    target.checkboxError = null;

    // Removing the listener stops the view holding the anonymous listener, and through it the
    // activity, after unbind.
    view2131362137.setOnClickListener(null);
    view2131362137 = null;

    super.unbind();
  }
}
