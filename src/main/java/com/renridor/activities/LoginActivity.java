/*
 * Runs a two-step e-mail login on one screen, and the codeSent flag decides what the submit button
 * does. In the e-mail step the address is checked and sendCode calls the login API. Only an
 * accepted reply calls toggleCodeStep(true), which shows the code field and resend controls and
 * locks the e-mail field. verifyCode then sends the code, stores the logged-in flag on success and
 * opens the club. Back on panel 2 returns to panel 1 and resets the step; an OK result from either
 * sign-up screen also opens the club. onDestroy cancels both pending calls by tag.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.renridor.R;
import com.renridor.activities.club.NewMemberActivity;
import com.renridor.activities.club.OldMemberLoginActivity;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.NetworkManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;

import io.reactivex.functions.Consumer;

/**
 * Member login. Panel 1 offers log in, new member and first-time login (an old card). Panel 2
 * takes the e-mail address, has a code sent to it (ConnectionManager.login), then verifies the
 * code; a logged-in member goes on to the club.
 */
public class LoginActivity extends BaseToolbarDrawerActivity {
    /**
     * NewMemberActivity and OldMemberLoginActivity share this request code, so one branch in
     * onActivityResult handles both.
     */
    private static final int REQUEST_REGISTRATION = 10003;

    @BindView(R.id.login_panel_container_1)
    View loginPanelContainer1;
    @BindView(R.id.login_buttons_container)
    View loginButtonsContainer;
    @BindView(R.id.login_scrollView)
    View loginScrollView;
    @BindView(R.id.login_panel_container_2)
    View loginPanelContainer2;
    @BindView(R.id.login_email_address_description)
    TextView loginEmailDescription;
    @BindView(R.id.login_email_input)
    EditText loginEmailInput;
    @BindView(R.id.login_code_description)
    TextView loginCodeDescription;
    @BindView(R.id.login_code_input)
    AppCompatEditText loginCodeInput;
    @BindView(R.id.login_resend_button_icon)
    ImageView resendIcon;
    @BindView(R.id.login_resend_button_text)
    TextView resendText;
    @BindView(R.id.login_submit)
    CEHLButton submitButton;
    @BindView(R.id.resend_progress_bar)
    ProgressBar resendProgressBar;
    @BindView(R.id.login_email_input_container)
    TextInputLayout loginEmailInputContainer;
    @BindView(R.id.login_email_code_container)
    TextInputLayout loginCodeContainer;

    // true once a code has been sent to the e-mail address; submit then verifies the code
    private boolean codeSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_login, getString(R.string.toolbar_club), true, true);
        iAmDrawerActivity(DrawerActivityNames.CLUB);
        // Starts on panel 1 with the code step hidden and codeSent false, so the first submit
        // checks the e-mail address.
        showPanel(1);
        toggleCodeStep(false);
        OtherUtils.connectEditTextWithNextView(loginEmailInput, submitButton);
        OtherUtils.connectLastEntryWithButton(loginCodeInput, submitButton);
        // Subscribes the code watcher and dimmed-tap handler once, for the whole life of the
        // activity.
        observeCode();
    }

    @Override
    protected void onDestroy() {
        // Cancels any login or verify call still in flight, using the tags those calls are
        // registered under.
        NetworkManager.cancelCallWithTag(ConnectionManager.API_LOGIN);
        NetworkManager.cancelCallWithTag(ConnectionManager.API_VERIFY_LOGIN);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On panel 2, back returns to panel 1 and resets the code step (codeSent false, e-mail
        // editable) instead of leaving; the typed address and code stay in their fields.
        if (loginPanelContainer2.getVisibility() == View.VISIBLE) {
            showPanel(1);
            toggleCodeStep(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration and first-time login end logged in (their verify screen does that).
        if (requestCode == REQUEST_REGISTRATION && resultCode == RESULT_OK) {
            goToClubAndFinish();
        }
    }

    @OnClick(R.id.login_login_button)
    void clickedLoginButton() {
        showPanel(2);
    }

    @OnClick(R.id.login_new_member_button)
    void clickedNewMemberButton() {
        startActivityForResult(new Intent(this, NewMemberActivity.class), REQUEST_REGISTRATION);
    }

    @OnClick(R.id.login_first_time_login_button)
    void clickedFirstTimeLogin() {
        startActivityForResult(new Intent(this, OldMemberLoginActivity.class), REQUEST_REGISTRATION);
    }

    @OnClick({R.id.login_resend_button_icon, R.id.login_resend_button_text})
    void clickedResend() {
        sendCode(true);
    }

    @OnClick(R.id.login_submit)
    void clickedSubmitButton() {
        if (codeSent) {
            verifyCode();
        } else if (loginEmailInput.getText().length() == 0) {
            LayoutUtils.toggleTextInputLayoutError(true, loginEmailInputContainer, getString(R.string.empty_input_error));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(loginEmailInput.getText()).matches()) {
            LayoutUtils.toggleTextInputLayoutError(true, loginEmailInputContainer, getString(R.string.newMember_error_email_address_invalid_format));
        } else {
            LayoutUtils.toggleTextInputLayoutError(false, loginEmailInputContainer, "");
            sendCode(false);
        }
    }

    /**
     * A resend shows only the small spinner in place of the resend controls, while a first send
     * shows the shared progress dialog. In both cases the address is read from the e-mail field
     * when the call is made.
     */
    private void sendCode(final boolean isResend) {
        if (isResend) {
            toggleResendInProgress(true);
        } else {
            ProgressDialogSingleton.instance().show(getString(R.string.logging_in));
        }
        ConnectionManager.login(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), loginEmailInput.getText().toString())
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String responseJSON) {
                        // Runs on every reply. On a first send codeSent is still false here, so
                        // this only hides the spinner and keeps the resend controls hidden.
                        toggleResendInProgress(false);
                        try {
                            // If super.onNext throws, the catch hands the exception to onError, so
                            // toggleCodeStep(true) and the resend toast run only after an accepted
                            // reply.
                            super.onNext(responseJSON);
                            if (isResend) {
                                Toast.makeText(LoginActivity.this, getString(R.string.resend_email_success), Toast.LENGTH_SHORT).show();
                            }
                            // A resend also passes through here. That reapplies the six-character
                            // rule to the button and moves focus back to the code field.
                            toggleCodeStep(true);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the resend spinner and restores the resend controls before the
                        // base observer reports the error, so the member can try again.
                        toggleResendInProgress(false);
                        super.onError(e);
                    }
                });
    }

    /**
     * Clears any earlier code error first. Only the code, language and device id are sent; the
     * e-mail is not sent again. Submit reaches this only through an enabled button, and
     * observeCode enables it only at six characters.
     */
    private void verifyCode() {
        LayoutUtils.toggleTextInputLayoutError(false, loginCodeContainer, "");
        ProgressDialogSingleton.instance().show(getString(R.string.logging_in));
        ConnectionManager.verifyLogin(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), loginCodeInput.getText().toString())
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String responseJSON) {
                        try {
                            super.onNext(responseJSON);
                            // Stored only after an accepted reply. A failure leaves the flag
                            // unchanged and keeps the member on this screen.
                            PreferenceUtils.updateLoggedIn(LoginActivity.this, true);
                            goToClubAndFinish();
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    /**
     * finish() takes the login screen off the back stack, so back from the club does not come
     * here.
     */
    private void goToClubAndFinish() {
        startActivity(new Intent(this, ClubActivity.class));
        finish();
    }

    private void observeCode() {
        // Once the code is asked for, submit is enabled at exactly six characters; a tap on the
        // dimmed button says why.
        RxTextView.afterTextChangeEvents(loginCodeInput)
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                        // Before a code is sent, the button is left alone for the e-mail step. For
                        // example, typing "12345" keeps it dimmed, and a sixth character enables
                        // it.
                        if (codeSent) submitButton.setButtonStatus(event.editable().length() == 6);
                    }
                });
        submitButton.setDimmedButtonClick(new CEHLButton.OnDimmedButtonClickListener() {
            @Override
            public void onDimmedClick() {
                LayoutUtils.toggleTextInputLayoutError(true, loginCodeContainer, getString(R.string.login_code_incorrect_popup));
            }
        });
    }

    /**
     * Panel 1 also shows the buttons container, and panel 2 shows the scroll view. Any value other
     * than 1 or 2 hides all four views.
     */
    private void showPanel(int panel) {
        loginPanelContainer1.setVisibility(panel == 1 ? View.VISIBLE : View.GONE);
        loginButtonsContainer.setVisibility(panel == 1 ? View.VISIBLE : View.GONE);
        loginPanelContainer2.setVisibility(panel == 2 ? View.VISIBLE : View.GONE);
        loginScrollView.setVisibility(panel == 2 ? View.VISIBLE : View.GONE);
    }

    private void toggleCodeStep(boolean sent) {
        codeSent = sent;
        int codeVisibility = sent ? View.VISIBLE : View.GONE;
        loginCodeDescription.setVisibility(codeVisibility);
        loginCodeContainer.setVisibility(codeVisibility);
        resendIcon.setVisibility(codeVisibility);
        resendText.setVisibility(codeVisibility);
        loginEmailInput.setEnabled(!sent);
        // With sent false the button is always enabled. With sent true it is enabled only if the
        // field already holds six characters, for example after going back and asking for a code
        // again.
        submitButton.setButtonStatus(!sent || loginCodeInput.getText().length() == 6);
        if (sent) loginCodeInput.requestFocus();
    }

    private void toggleResendInProgress(boolean inProgress) {
        // The resend controls stay hidden while a call is running and whenever no code has been
        // sent yet.
        resendText.setVisibility(inProgress || !codeSent ? View.GONE : View.VISIBLE);
        resendIcon.setVisibility(inProgress || !codeSent ? View.GONE : View.VISIBLE);
        resendProgressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }
}
