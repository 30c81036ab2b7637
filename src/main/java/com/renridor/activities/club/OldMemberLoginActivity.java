/*
 * Lets an existing member look up their record by card number and first name, then hands the
 * result to registration. The submit button is enabled only while the card number field has text.
 * Submit sends both fields to the server, parses the reply into an OldMember and starts
 * NewMemberActivity for a result. When that activity returns RESULT_OK, its result is passed back
 * to whoever started this screen, and this screen closes.
 */
package com.renridor.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.OldMember;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

public class OldMemberLoginActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.firstTimeLogin_cardno_input_container) TextInputLayout cardNoInputContainer;
    @BindView(R.id.firstTimeLogin_cardno_input) EditText cardNoInput;
    @BindView(R.id.firstTimeLogin_registered_firstName_input_container) TextInputLayout firstNameInputContainer;
    @BindView(R.id.firstTimeLogin_registered_firstName_input) EditText firstNameInput;
    @BindView(R.id.submit_button) CEHLButton submitButton;

    /**
     * Emits the card number field's state after each edit; makeButtonsObserveInputs assigns it
     * while onCreate runs.
     */
    InitialValueObservable<TextViewAfterTextChangeEvent> cardNoInputObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_old_member_login,getString(R.string.toolbar_club),true,true);

        makeButtonsObserveInputs();

        // Clears the card number error only when focus leaves a non-empty field; leaving the field
        // empty keeps any error the dimmed-button callback showed.
        cardNoInput.setOnFocusChangeListener((view, hasFocus) -> {
                if(!hasFocus && cardNoInput.getText().length() > 0){
                    LayoutUtils.toggleTextInputLayoutError(false,cardNoInputContainer,"");
                }
        });

        OtherUtils.connectLastEntryWithButton(firstNameInput, submitButton);
    }

    @OnClick(R.id.submit_button)
    void submit(){
        String memberNo = cardNoInput.getText().toString();
        String firstName = firstNameInput.getText().toString();
        ProgressDialogSingleton.instance().show(getString(R.string.oldMemberLogin_submitting));
        // Any exception in onNext, whether from the base handler or from parsing, goes to onError
        // rather than escaping the observer, so a malformed reply never starts registration.
        ConnectionManager.searchOldMember(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), memberNo, firstName).subscribe(new CEHLObserver(this){
            @Override
            public void onNext(String response) {
                try {
                    super.onNext(response);
                    OldMember oldMember = ResponseParser.parseDataObject(response, OldMember.class);
                    passOldMemberDataToRegistration(oldMember);
                } catch (Exception e){
                    onError(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the request code used in passOldMemberDataToRegistration is
        // forwarded; any other result just reaches super.
        if(requestCode == 10001 && resultCode == RESULT_OK){ // pass the registration result back to the caller
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void makeButtonsObserveInputs() {
        this.cardNoInputObservable =  RxTextView.afterTextChangeEvents(cardNoInput);

        // The observable emits the field's current state as soon as it is subscribed, so the
        // button starts disabled while the card field is empty: length 0 disables it and length 1
        // enables it. The first name field never affects the button.
        cardNoInputObservable.subscribe(event ->{
            int inputLength = event.editable().length();
            if(inputLength > 0){
                submitButton.setButtonStatus(true);
            } else {
                submitButton.setButtonStatus(false);
            }
        });
        submitButton.setDimmedButtonClick(() -> LayoutUtils.toggleTextInputLayoutError(true,cardNoInputContainer,getString(R.string.empty_input_error)));
    }

    private void passOldMemberDataToRegistration(OldMember oldMember) {
        Intent i = new Intent(this,NewMemberActivity.class);
        // OldMember travels as an intent extra, so it must be Serializable or Parcelable.
        i.putExtra("old_member", oldMember);
        startActivityForResult(i,10001);
    }
}
