/*
 * Screen where a new member enters the emailed verification code, or asks for the registration
 * email to be sent again. The code field is observed after each edit, and the submit button is
 * enabled only at exactly six characters. Submitting sends the language, device id and code to the
 * login verification call; a status of ok clears the cached registration data, marks the user
 * logged in and returns RESULT_OK to the caller. Resend first asks the user to confirm the cached
 * email address, then rebuilds a registration request from the cached values in the default
 * SharedPreferences, encrypts it and sends it, showing a progress bar in place of the resend
 * button while it runs. Leaving by either back path clears the cached registration data.
 */
package com.renridor.activities.club;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.NetworkManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.EncryptedRegisterMemberRequest;
import com.renridor.data.RegisterMemberRequest;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.functions.Consumer;

public class NewMemberVerifyActivity extends BaseToolbarDrawerActivity {

    // variables
    @BindView(R.id.verify_resend_button_icon)
    ImageView resendIcon;
    @BindView(R.id.verify_resend_button_text)
    TextView resendText;
    @BindView(R.id.resend_progress_bar)
    ProgressBar resendProgressBar;
    @BindView(R.id.verify_code_input_container)
    TextInputLayout verifyCodeInputContainer;
    @BindView(R.id.verify_code_input)
    EditText codeInput;
    @BindView(R.id.verify_submit)
    CEHLButton submitButton;
    /**
     * Kept in a field and subscribed in observeCode; as an InitialValueObservable it emits the
     * current text on subscription, so the button state is set once at startup before any typing.
     */
    InitialValueObservable<TextViewAfterTextChangeEvent> codeInputObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before observeCode and the next line, which both read the @BindView fields.
        declareActivityContent(R.layout.activity_new_member_verify, getString(R.string.toolbar_club), false, true);
        observeCode();
        OtherUtils.connectLastEntryWithButton(codeInput, submitButton);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending network call registered under the loginVerification tag before the
        // activity is torn down.
        NetworkManager.cancelCallWithTag("loginVerification");
        super.onDestroy();
    }

    @Override
    protected void clickedBackButton() {
        // Both back paths, the toolbar button and system back, clear the cached registration data,
        // so abandoning this screen discards it.
        PreferenceUtils.clearCachedRegistrationData(this);
        super.clickedBackButton();
    }

    @Override
    public void onBackPressed() {
        PreferenceUtils.clearCachedRegistrationData(this);
        super.onBackPressed();
    }

    @OnClick(R.id.verify_submit)
    void submit() {
        // Clears any earlier code error before the new attempt.
        LayoutUtils.toggleTextInputLayoutError(false, verifyCodeInputContainer, "");
        ProgressDialogSingleton.instance().show(getString(R.string.logging_in));
        // The code is sent as typed; the button only allows this once the code is six characters
        // long, and taps on the dimmed button show an error instead.
        ConnectionManager.verifyLogin(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), codeInput.getText().toString())
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String responseJSON) {
                        // Failures in parsing or in the base onNext are routed to onError, so a
                        // malformed response goes through the same path as a network failure.
                        try {
                            super.onNext(responseJSON);
                            // Success requires the status to be exactly ok; any other value shows
                            // the server's errorMsg in a dialog and keeps the user on this screen.
                            if (ResponseParser.parseSingleString(responseJSON, "status").equals("ok")) {
                                // On success the cached registration data is removed, the
                                // logged-in flag is set and RESULT_OK is passed back to the
                                // activity that started this one.
                                PreferenceUtils.clearCachedRegistrationData(NewMemberVerifyActivity.this);
                                PreferenceUtils.updateLoggedIn(NewMemberVerifyActivity.this, true);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String message = ResponseParser.parseSingleString(responseJSON, "errorMsg");
                                DialogUtils.fastShowNormalTextSimpleDialog(NewMemberVerifyActivity.this, message);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    @OnClick({R.id.verify_resend_button_icon, R.id.verify_resend_button_text})
    void clickedResend() {
        showConfirmSavedEmailAddressDialog();
    }

    // Re-sends the registration request built from the cached registration data
    private void resendEmail() {
        toggleResendInProgress(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String name = prefs.getString(getString(R.string.pref_cached_reg_name), "");
        String emailAddress = prefs.getString(getString(R.string.pref_cached_reg_email), "");
        String mobileNumber = prefs.getString(getString(R.string.pref_cached_reg_mobile), "");
        // Gender is cached as the displayed label; it maps to m only when it equals the first
        // entry of the gender list, so any other label, or a missing value read as empty, becomes
        // f.
        String gender = prefs.getString(getString(R.string.pref_cached_reg_gender), "").equals(getResources().getStringArray(R.array.newMember_gender_list)[0]) ? "m" : "f";
        String birthday = prefs.getString(getString(R.string.pref_cached_reg_dob), "");
        String country = prefs.getString(getString(R.string.pref_cached_reg_country), "");
        String referralCode = prefs.getString(getString(R.string.pref_cached_reg_referral_code), "");
        String photoBase64 = prefs.getString(getString(R.string.pref_cached_reg_photo_base64), "");
        // Checkboxes 2 and 3 become the y/n opt-in flags; a missing preference counts as n.
        String optIn1 = prefs.getBoolean(getString(R.string.pref_cached_reg_checkbox_2), false) ? "y" : "n";
        String optIn2 = prefs.getBoolean(getString(R.string.pref_cached_reg_checkbox_3), false) ? "y" : "n";
        String oldCardNo = prefs.getString(getString(R.string.pref_cached_reg_old_card_no), "");
        // createKid is y for a kid registration and an empty string otherwise, unlike the y/n
        // opt-ins.
        String createKid = prefs.getBoolean(getString(R.string.pref_cached_reg_isRegKid), false) ? "y" : "";
        RegisterMemberRequest request = new RegisterMemberRequest();
        request.uuid = DeviceUtils.getUUID(this);
        request.name = name;
        request.emailAddress = emailAddress;
        request.mobileNumber = mobileNumber;
        request.gender = gender;
        request.birthday = birthday;
        request.country = country;
        request.referralCode = referralCode;
        request.profilePic = photoBase64;
        request.optIn1 = optIn1;
        request.optIn2 = optIn2;
        request.oldCardNo = oldCardNo;
        request.createKid = createKid;
        // encrypt returns null on failure; in that case only a dialog is shown and nothing is
        // sent.
        EncryptedRegisterMemberRequest encryptedRequest = request.encrypt(this);
        if (encryptedRequest == null) {
            DialogUtils.fastShowNormalTextSimpleDialog(this, getString(R.string.newMember_failed_to_encrypt));
        } else {
            ConnectionManager.registerMember(PreferenceUtils.getCurrentLanguage(this), encryptedRequest)
                    .subscribe(new CEHLObserver(this) {
                        @Override
                        public void onNext(String responseJSON) {
                            // Progress is turned off before super.onNext, so the resend button
                            // comes back even if that call throws.
                            toggleResendInProgress(false);
                            try {
                                super.onNext(responseJSON);
                                Toast.makeText(NewMemberVerifyActivity.this, getString(R.string.resend_email_success), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            toggleResendInProgress(false);
                            // Called before super.onError so the setting is in place when the base
                            // handler runs; this path reports the failure with a toast.
                            dontShowErrorDialog();
                            super.onError(e);
                            Toast.makeText(NewMemberVerifyActivity.this, getString(R.string.resend_email_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void observeCode() {
        codeInputObservable = RxTextView.afterTextChangeEvents(codeInput);
        codeInputObservable
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
                        // Exactly six characters enables submit; five or seven leaves it dimmed.
                        // Only the length is checked, not which characters were typed.
                        if (textViewAfterTextChangeEvent.editable().length() == 6) {
                            submitButton.setButtonStatus(true);
                        } else {
                            submitButton.setButtonStatus(false);
                        }
                    }
                });
        // A tap on the dimmed button shows the incorrect-code message on the input container
        // instead of submitting.
        submitButton.setDimmedButtonClick(new CEHLButton.OnDimmedButtonClickListener() {
            @Override
            public void onDimmedClick() {
                LayoutUtils.toggleTextInputLayoutError(true, verifyCodeInputContainer, getString(R.string.login_code_incorrect_popup));
            }
        });
    }

    /**
     * While true, the resend icon and text are replaced by the progress bar; false restores them.
     * Hiding both views also keeps them from being tapped in the meantime.
     */
    private void toggleResendInProgress(boolean inProgress) {
        if (inProgress) {
            resendText.setVisibility(View.GONE);
            resendIcon.setVisibility(View.GONE);
            resendProgressBar.setVisibility(View.VISIBLE);
        } else {
            resendText.setVisibility(View.VISIBLE);
            resendIcon.setVisibility(View.VISIBLE);
            resendProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cached email address for confirmation: confirm starts resendEmail, while the
     * negative button finishes the activity without setting a result code here.
     */
    private void showConfirmSavedEmailAddressDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String email = prefs.getString(getString(R.string.pref_cached_reg_email), "");
        new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.resend_confirmation, email))
                .hasNegativeButton()
                .dontLinkify()
                .setPositiveButtonText(getString(R.string.confirm))
                .setNegativeButtonText(getString(R.string.resend_negative_button))
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        resendEmail();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        finish();
                    }
                })
                .build().show(getSupportFragmentManager(), "Resend Confirmation");
    }

}
