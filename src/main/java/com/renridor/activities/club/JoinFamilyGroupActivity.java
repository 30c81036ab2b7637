/*
 * Lets the user join a family group by its ID. A combined stream of text changes and checkbox
 * changes enables the submit button only while the ID is non-empty and the terms box is ticked. A
 * click while dimmed shows the error for whatever is missing. submit sends the ID with the
 * language and device UUID. On success a dialog closes the screen from either button; otherwise
 * the server's error message is shown in a dialog. onDestroy cancels calls tagged
 * "joinFamilyGroup".
 */
package com.renridor.activities.club;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.NetworkManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class JoinFamilyGroupActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.join_family_t_and_c) TextView tncTextView;
    @BindView(R.id.join_family_input_container) TextInputLayout groupIdInputContainer;
    @BindView(R.id.join_family_input) EditText groupIdInput;
    @BindView(R.id.checkbox_error) TextView checkboxError;
    @BindView(R.id.join_family_checkbox) CEHLCheckBox checkbox;
    @BindView(R.id.join_family_submit_button) CEHLButton submitButton;

    InitialValueObservable<TextViewAfterTextChangeEvent> groupIdInputObservable;
    Observable<Boolean> checkBoxObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_join_family_group, getString(R.string.toolbar_join_group_account), true, true);

        // The button starts disabled, because the combined stream emits nothing until the checkbox
        // changes once.
        submitButton.setButtonStatus(false);

        LinkifyUtils.linkifyTNC(this, tncTextView, "/familyGroupTnc");

        observeInputs();
    }


    @Override
    protected void onDestroy() {
        NetworkManager.cancelCallWithTag("joinFamilyGroup");
        super.onDestroy();
    }


    private void observeInputs() {
        groupIdInputObservable = RxTextView.afterTextChangeEvents(groupIdInput);
        // With the initial value skipped, combineLatest waits for the first checkbox toggle. Until
        // then, typing alone never enables the button or shows the checkbox error.
        checkBoxObservable = RxCompoundButton.checkedChanges(checkbox).skipInitialValue();     // just the state of the checkbox, No need initial value

        // The combiner runs on every new text or checkbox value and sets the checkbox error as a
        // side effect. So typing with the box unticked shows the error again.
        Observable.combineLatest(groupIdInputObservable, checkBoxObservable, (input, checked) -> {
            if (checked) {
                checkboxError.setVisibility(View.GONE);
            } else {
                checkboxError.setVisibility(View.VISIBLE);
            }

            // For example, "AB12" with the box ticked gives true, while empty text with the box
            // ticked gives false.
            return (input.editable().length() > 0) && checked;
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> submitButton.setButtonStatus(b));

        // This dimmed-click handler can show both errors at once, for an empty ID and an unticked
        // box.
        submitButton.setDimmedButtonClick(() -> {
            if (groupIdInput.getText().length() == 0) {
                LayoutUtils.toggleTextInputLayoutError(true, groupIdInputContainer, getString(R.string.join_group_group_id_empty));
            }

            if (!checkbox.isChecked()) {
                checkboxError.setVisibility(View.VISIBLE);
            }
        });

        groupIdInput.setOnFocusChangeListener((v, hasFocus) -> {
            // Leaving the field clears its error only when it has text, so leaving it empty keeps
            // any error already shown.
            if (!hasFocus && groupIdInput.getText().length() > 0) {
                LayoutUtils.toggleTextInputLayoutError(false, groupIdInputContainer, "");
            }
        });
    }


    @OnClick(R.id.join_family_submit_button)
    void submit() {
        ProgressDialogSingleton.instance().show(getString(R.string.joining_family_group));

        // The ID is sent exactly as typed, with no trimming.
        ConnectionManager.joinFamilyGroup(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), groupIdInput.getText().toString()).subscribe(new CEHLObserver(this) {
            @Override
            public void onNext(String data) {
                try {
                    super.onNext(data);
                    String status = ResponseParser.parseStatus(data);

                    // Only the exact status "ok" counts as success; any other value shows the
                    // parsed error message. A null status throws, and the catch hands it to
                    // onError.
                    if (status.equals("ok")) {
                        showJoinGroupSuccessDialog();

                        Flurry.logClickEvent(Flurry.SECTION_JOINED_GROUP);

                    } else {
                        String errorMsg = ResponseParser.parseErrorMsg(data);
                        DialogUtils.fastShowNormalTextSimpleDialog(JoinFamilyGroupActivity.this, errorMsg);
                    }

                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }


    /**
     * Both buttons call finish, so after a successful join the user always leaves this screen,
     * whichever button they press.
     */
    private void showJoinGroupSuccessDialog() {
        SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.join_family_group_success))
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        finish();
                    }
                })
                .build();

        simpleDialogFragment.show(getSupportFragmentManager(), "Join Group Success");
    }
}
