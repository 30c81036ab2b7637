/*
 * Connects OldMemberLoginActivity's annotated fields to views in its layout and routes the submit
 * button's clicks to submit. The constructor looks up each view by id under the source view.
 * unbind reverses every assignment, so the activity stops holding the views, and it may run only
 * once.
 */
package com.renridor.activities.club;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.CEHLButton;

public class OldMemberLoginActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private OldMemberLoginActivity target;

  /**
   * Keeps the submit button view so unbind can still detach its click listener after the
   * activity's field is cleared.
   */
  private View view2131362455;

  @UiThread
  public OldMemberLoginActivity_ViewBinding(OldMemberLoginActivity target) {
    // The window's decor view becomes the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OldMemberLoginActivity_ViewBinding(final OldMemberLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.cardNoInputContainer = Utils.findRequiredViewAsType(source, R.id.firstTimeLogin_cardno_input_container, "field 'cardNoInputContainer'", TextInputLayout.class);
    target.cardNoInput = Utils.findRequiredViewAsType(source, R.id.firstTimeLogin_cardno_input, "field 'cardNoInput'", EditText.class);
    target.firstNameInputContainer = Utils.findRequiredViewAsType(source, R.id.firstTimeLogin_registered_firstName_input_container, "field 'firstNameInputContainer'", TextInputLayout.class);
    target.firstNameInput = Utils.findRequiredViewAsType(source, R.id.firstTimeLogin_registered_firstName_input, "field 'firstNameInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submit'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", CEHLButton.class);
    view2131362455 = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one, so a
    // double tap does not send two searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    OldMemberLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardNoInputContainer = null;
    target.cardNoInput = null;
    target.firstNameInputContainer = null;
    target.firstNameInput = null;
    target.submitButton = null;

    view2131362455.setOnClickListener(null);
    view2131362455 = null;

    super.unbind();
  }
}
