/*
 * Wires the new-member form's views to the fields of a NewMemberActivity and routes taps on six of
 * those views to its handler methods, using Butter Knife's lookup helpers. The constructor looks
 * up each view by id under the given root, casts it to the declared type and stores it on the
 * target. For the six clickable views it also keeps the View in a field of its own and attaches a
 * debouncing listener that calls the matching method. unbind reverses this: it nulls every target
 * field, detaches and drops the six listeners, then lets the base binding release its share. The
 * base binding is set up first in the constructor and released last in unbind.
 */
package com.renridor.activities.club;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewMemberActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  /**
   * Activity whose fields are filled in; unbind sets this to null and uses that to detect a second
   * call.
   */
  private NewMemberActivity target;

  /**
   * Kept only so unbind can remove the click listener; the other five ...Clickable fields serve
   * the same purpose.
   */
  private View genderInputClickable;

  private View birthdayInputClickable;

  private View countryInputClickable;

  private View photoInputClickable;

  private View clearButtonClickable;

  private View submitButtonClickable;

  @UiThread
  public NewMemberActivity_ViewBinding(NewMemberActivity target) {
    // Binds against the window's decor view, so ids are searched across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMemberActivity_ViewBinding(final NewMemberActivity target, View source) {
    // Lets the base binding attach its toolbar and drawer views before this form's views are
    // looked up.
    super(target, source);

    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws IllegalStateException naming the field when the id
    // is absent or the view has another type, so a layout edit that drops an id fails at bind time
    // instead of later with a null field.
    target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.newMember_scrollview, "field 'rootScrollView'", ScrollView.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'nameInput'", EditText.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'emailInput'", EditText.class);
    target.emailConfirmInput = Utils.findRequiredViewAsType(source, R.id.input_email_confirm, "field 'emailConfirmInput'", EditText.class);
    target.mobileInput = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'mobileInput'", EditText.class);
    // Views that also have a click handler are found untyped first, so the same View can be cast
    // into the field and also given a listener; the description string names both for the error
    // message.
    view = Utils.findRequiredView(source, R.id.input_gender, "field 'genderInput' and method 'clickedGender'");
    target.genderInput = Utils.castView(view, R.id.input_gender, "field 'genderInput'", EditText.class);
    genderInputClickable = view;
    // The debouncing listener drops extra clicks that arrive before the first one is handled, so a
    // fast double tap calls clickedGender once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedGender();
      }
    });
    // Birthday and country follow the same pattern as gender: an EditText whose taps are forwarded
    // to a handler on the target.
    view = Utils.findRequiredView(source, R.id.input_birthday, "field 'birthdayInput' and method 'clickedBirthday'");
    target.birthdayInput = Utils.castView(view, R.id.input_birthday, "field 'birthdayInput'", EditText.class);
    birthdayInputClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_country, "field 'countryInput' and method 'clickedCountry'");
    target.countryInput = Utils.castView(view, R.id.input_country, "field 'countryInput'", EditText.class);
    countryInputClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCountry();
      }
    });
    target.referralCodeInput = Utils.findRequiredViewAsType(source, R.id.input_referral_code, "field 'referralCodeInput'", EditText.class);
    target.checkbox1 = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_1, "field 'checkbox1'", CEHLCheckBox.class);
    target.checkbox1Error = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_1_error, "field 'checkbox1Error'", TextView.class);
    target.checkbox2 = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_2, "field 'checkbox2'", CEHLCheckBox.class);
    target.checkbox3 = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_3, "field 'checkbox3'", CEHLCheckBox.class);
    target.checkbox4 = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_4, "field 'checkbox4'", CEHLCheckBox.class);
    target.picsError = Utils.findRequiredViewAsType(source, R.id.newMember_pics_error, "field 'picsError'", TextView.class);
    target.checkbox1Text = Utils.findRequiredViewAsType(source, R.id.newMember_checkbox_1_text, "field 'checkbox1Text'", TextView.class);
    target.picsParagraph = Utils.findRequiredViewAsType(source, R.id.newMember_PICS_paragraph, "field 'picsParagraph'", TextView.class);
    // TextInputLayout wrappers for each text input, bound separately from the EditTexts they
    // contain.
    target.nameInputContainer = Utils.findRequiredViewAsType(source, R.id.input_name_container, "field 'nameInputContainer'", TextInputLayout.class);
    target.emailInputContainer = Utils.findRequiredViewAsType(source, R.id.input_email_container, "field 'emailInputContainer'", TextInputLayout.class);
    target.emailConfirmInputContainer = Utils.findRequiredViewAsType(source, R.id.input_email_confirm_container, "field 'emailConfirmInputContainer'", TextInputLayout.class);
    target.mobileInputContainer = Utils.findRequiredViewAsType(source, R.id.input_mobile_container, "field 'mobileInputContainer'", TextInputLayout.class);
    target.genderInputContainer = Utils.findRequiredViewAsType(source, R.id.input_gender_container, "field 'genderInputContainer'", TextInputLayout.class);
    target.birthdayInputContainer = Utils.findRequiredViewAsType(source, R.id.input_birthday_container, "field 'birthdayInputContainer'", TextInputLayout.class);
    target.countryInputContainer = Utils.findRequiredViewAsType(source, R.id.input_country_container, "field 'countryInputContainer'", TextInputLayout.class);
    target.referralCodeInputContainer = Utils.findRequiredViewAsType(source, R.id.input_referral_code_container, "field 'referralCodeInputContainer'", TextInputLayout.class);
    // The photo view is a Fresco SimpleDraweeView; tapping it calls selectPhoto.
    view = Utils.findRequiredView(source, R.id.newMember_photo_input, "field 'photoInput' and method 'selectPhoto'");
    target.photoInput = Utils.castView(view, R.id.newMember_photo_input, "field 'photoInput'", SimpleDraweeView.class);
    photoInputClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPhoto();
      }
    });
    target.uploadPhotoHint = Utils.findRequiredViewAsType(source, R.id.newMember_upload_photo_hint, "field 'uploadPhotoHint'", TextView.class);
    target.uploadPhotoOptional = Utils.findRequiredViewAsType(source, R.id.newMember_upload_photo_optional, "field 'uploadPhotoOptional'", TextView.class);
    // Taps on the clear button are forwarded to clearPhoto.
    view = Utils.findRequiredView(source, R.id.newMember_photo_clear_button, "field 'clearButton' and method 'clearPhoto'");
    target.clearButton = Utils.castView(view, R.id.newMember_photo_clear_button, "field 'clearButton'", ImageView.class);
    clearButtonClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPhoto();
      }
    });
    // Submit uses the app's own CEHLButton type; its taps reach submit through the same debouncing
    // listener.
    view = Utils.findRequiredView(source, R.id.newMember_submit_button, "field 'submitButton' and method 'submit'");
    target.submitButton = Utils.castView(view, R.id.newMember_submit_button, "field 'submitButton'", CEHLButton.class);
    submitButtonClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so this.target can be cleared first; a second unbind then finds null and
    // throws instead of touching released views.
    NewMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to the views, so the activity no longer
    // reaches the view tree through them.
    target.rootScrollView = null;
    target.nameInput = null;
    target.emailInput = null;
    target.emailConfirmInput = null;
    target.mobileInput = null;
    target.genderInput = null;
    target.birthdayInput = null;
    target.countryInput = null;
    target.referralCodeInput = null;
    target.checkbox1 = null;
    target.checkbox1Error = null;
    target.checkbox2 = null;
    target.checkbox3 = null;
    target.checkbox4 = null;
    target.picsError = null;
    target.checkbox1Text = null;
    target.picsParagraph = null;
    target.nameInputContainer = null;
    target.emailInputContainer = null;
    target.emailConfirmInputContainer = null;
    target.mobileInputContainer = null;
    target.genderInputContainer = null;
    target.birthdayInputContainer = null;
    target.countryInputContainer = null;
    target.referralCodeInputContainer = null;
    target.photoInput = null;
    target.uploadPhotoHint = null;
    target.uploadPhotoOptional = null;
    target.clearButton = null;
    target.submitButton = null;

    // Listeners are removed before these references are dropped, because afterwards these views
    // could no longer be reached; each anonymous listener holds the target, so leaving it attached
    // would keep the activity reachable from the view.
    genderInputClickable.setOnClickListener(null);
    genderInputClickable = null;
    birthdayInputClickable.setOnClickListener(null);
    birthdayInputClickable = null;
    countryInputClickable.setOnClickListener(null);
    countryInputClickable = null;
    photoInputClickable.setOnClickListener(null);
    photoInputClickable = null;
    clearButtonClickable.setOnClickListener(null);
    clearButtonClickable = null;
    submitButtonClickable.setOnClickListener(null);
    submitButtonClickable = null;

    // Base fields are released last, the reverse of the constructor, where the base was bound
    // first.
    super.unbind();
  }
}
