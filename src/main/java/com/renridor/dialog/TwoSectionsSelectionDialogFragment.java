/*
 * Lets the user pick an item from a first list, then a quantity up to a limit, optionally tick a
 * terms checkbox, and confirm. Builder packs every setting except the callback into the arguments
 * bundle; onCreate unpacks it, and onCreateView builds the layout and wires the logic. The current
 * choices live in three BehaviorSubjects (first index, quantity, terms ticked), and a
 * combineLatest over them sets the confirm button's status while other subscriptions clear or show
 * field errors. A fourth subject holds the quantity limit; that limit can follow the first choice,
 * and it resets the quantity whenever it changes.
 */
package com.renridor.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renridor.R;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.views.CEHLCheckBox;
import com.renridor.views.DrawableCenteredButton;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

public class TwoSectionsSelectionDialogFragment extends BaseDialogFragment {

    private String title;
    private String message;
    private String periodStart;
    private String periodEnd;
    private String requiredPoints;
    private String firstDropDownHint;
    private String positiveButtonText;
    private boolean hasFirstDropDown = true;
    private boolean hasSecondDropDown = true;
    private boolean isCancellable = true;
    private boolean hasTitleSection = true;
    private CharSequence[] firstSelectionItems;
    /**
     * Upper bound handed to the number picker. It is seeded from the argument in onCreate and
     * replaced by an entry of secondSelectionMaxNumbers when the first choice drives it.
     */
    private BehaviorSubject<Integer> secondSelectionMaxNumber;
    private boolean firstSelectionChangesSecondSelection = false;
    /**
     * Indexed by first-selection position, so when firstSelectionChangesSecondSelection is on it
     * needs an entry for every item in firstSelectionItems.
     */
    private ArrayList<Integer> secondSelectionMaxNumbers;
    /**
     * When true, the confirm button leaves the dialog open and only reports the selection.
     */
    private boolean manualDismiss = false;
    private String firstSelectionErrorMsg;
    private String secondSelectionErrorMsg;
    private boolean showTNC = false;
    private String tncText;

    /**
     * -1 means nothing is chosen yet; any other value is an index into firstSelectionItems. The
     * combined check fails while it is -1.
     */
    private BehaviorSubject<Integer> firstSelectionPosition = BehaviorSubject.createDefault(-1);
    /**
     * -1 before any pick and 0 after a reset by a new limit; only a positive value counts as a
     * chosen quantity.
     */
    private BehaviorSubject<Integer> secondSelectionInteger = BehaviorSubject.createDefault(-1);
    private BehaviorSubject<Boolean> tncCheckBoxTicked = BehaviorSubject.createDefault(false);

    public TwoSelectionDialogOnClickListener callback;

    /**
     * Reads the settings back from the arguments that Builder.build() supplies. A missing boolean
     * or int key falls back to false or 0. The limit is wrapped in a subject so that later first
     * choices can replace it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.title =  getArguments().getString("title");
        this.periodStart =  getArguments().getString("periodStart");
        this.periodEnd =  getArguments().getString("periodEnd");
        this.firstDropDownHint =  getArguments().getString("firstDropDownHint");
        this.requiredPoints =  getArguments().getString("requiredPoints");
        this.message =  getArguments().getString("message");
        this.positiveButtonText =  getArguments().getString("positiveButtonText");
        this.hasFirstDropDown =  getArguments().getBoolean("hasFirstDropDown");
        this.hasSecondDropDown =  getArguments().getBoolean("hasSecondDropDown");
        this.isCancellable =  getArguments().getBoolean("isCancellable");
        this.hasTitleSection =  getArguments().getBoolean("hasTitleSection");
        this.firstSelectionItems = getArguments().getCharSequenceArray("firstSelectionItems");
        this.secondSelectionMaxNumber = BehaviorSubject.createDefault(getArguments().getInt("secondSelectionMaxNumber"));
        this.firstSelectionChangesSecondSelection = getArguments().getBoolean("firstSelectionChangesSecondSelection");
        this.secondSelectionMaxNumbers = getArguments().getIntegerArrayList("secondSelectionMaxNumbers");
        this.manualDismiss = getArguments().getBoolean("manualDismiss");
        this.firstSelectionErrorMsg = getArguments().getString("firstSelectionErrorMsg");
        this.secondSelectionErrorMsg = getArguments().getString("secondSelectionErrorMsg");
        this.showTNC = getArguments().getBoolean("showTNC");
        this.tncText = getArguments().getString("tncText");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_two_sections_selection, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(isCancellable);

        TextView titleView = view.findViewById(R.id.title_title);
        TextView titlePeriodLabelView = view.findViewById(R.id.title_period_label);
        TextView titlePeriodValueView = view.findViewById(R.id.title_period_value);
        TextView titleReqPointsView = view.findViewById(R.id.title_points);
        View titleSpaceView = view.findViewById(R.id.title_bottom_space);
        TextView messageView = view.findViewById(R.id.message);

        TextInputLayout firstDropDownContainer = view.findViewById(R.id.first_dropdown_input_container);
        AppCompatEditText firstDropDownInput = view.findViewById(R.id.first_dropdown_input);
        TextInputLayout dropDownInputContainer = view.findViewById(R.id.second_dropdown_input_container);
        AppCompatEditText dropDownInput = view.findViewById(R.id.second_dropdown_input);
        TextView quantityLabel = view.findViewById(R.id.total_points_spend_label);
        TextView quantityValue = view.findViewById(R.id.total_points_spend_value);


        TextView tncParagraph = view.findViewById(R.id.tnc_paragraph);
        CEHLCheckBox tncCheckBox = view.findViewById(R.id.tnc_checkbox);
        TextView tncText = view.findViewById(R.id.tnc_text);
        TextView tncError = view.findViewById(R.id.tnc_error);

        if (!hasTitleSection) {
            titleView.setVisibility(View.GONE);
            titlePeriodLabelView.setVisibility(View.GONE);
            titlePeriodValueView.setVisibility(View.GONE);
            titleReqPointsView.setVisibility(View.GONE);
            titleSpaceView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titlePeriodValueView.setText(periodEnd);
            // The required points are formatted as the raw string here, while the quantity total
            // below parses them as an integer.
            titleReqPointsView.setText(getString(R.string.dialog_reservation_points, LayoutUtils.addThousandSeparatorToString(requiredPoints)));
        }

        // With no first list, the index is seeded to 0 so the combined check treats this section
        // as satisfied and the callback receives 0.
        if (!hasFirstDropDown) {
            firstDropDownInput.setVisibility(View.GONE);
            firstSelectionPosition.onNext(0);
        } else {
            if (!firstDropDownHint.isEmpty()) {
                firstDropDownInput.setHint(firstDropDownHint);
            }
            firstDropDownInput.setOnClickListener(v -> {
                // The which value is the tapped row's index into the same items array the list was
                // built from. It is pushed through the subject, so the error-clearing and status
                // subscriptions react to it.
                SelectionDialogFragment.newInstance((dialog, which) -> {
                    firstSelectionPosition.onNext(which);
                    firstDropDownInput.setText(firstSelectionItems[which]);

                    // A new limit triggers the skip(1) subscription further down, which clears any
                    // quantity already chosen. This happens even when the same row is picked
                    // again, because the subject emits repeated values too.
                    if (firstSelectionChangesSecondSelection && hasSecondDropDown) {
                        secondSelectionMaxNumber.onNext(secondSelectionMaxNumbers.get(which));
                    }
                }, firstSelectionItems).show(getFragmentManager(), "Selecting First Selection");
            });
        }

        if (!hasSecondDropDown) {
            dropDownInput.setVisibility(View.GONE);
            quantityLabel.setVisibility(View.GONE);
            quantityValue.setVisibility(View.GONE);
            secondSelectionInteger.onNext(1); // set to 1 here since second selection does not exist
        } else {
            dropDownInput.setOnClickListener(v -> {
                // When the limit depends on the first choice, the picker would otherwise open with
                // the seeded limit, so it waits until a first item has been picked.
                if (firstSelectionChangesSecondSelection && firstSelectionPosition.getValue() == -1) {
                    Toast.makeText(getActivity(), getString(R.string.reservation_please_select_timeslot_first), Toast.LENGTH_SHORT).show();
                } else {
                    // The picker receives the limit current at tap time. Example: requiredPoints
                    // "1500" and quantity 3 give 4500, which is formatted and shown as the total.
                    // A requiredPoints value that is not an integer makes Integer.valueOf throw
                    // here.
                    NumberPickerDialogFragment.newInstance(secondSelectionMaxNumber.getValue(), quantity -> {
                        dropDownInput.setText(getString(R.string.dialog_quantity, quantity));
                        secondSelectionInteger.onNext(quantity);

                        quantityLabel.setVisibility(View.VISIBLE);
                        quantityValue.setVisibility(View.VISIBLE);
                        quantityValue.setText(getString(R.string.dialog_reservation_points, LayoutUtils.addThousandSeparatorToString(quantity * Integer.valueOf(requiredPoints))));
                    }).show(getFragmentManager(), "Selecting Quantity");
                }
            });
        }

        // Without terms, the ticked flag is forced true so it never holds back the confirm button.
        if (!showTNC) {
            tncCheckBoxTicked.onNext(true);
        } else {
            tncParagraph.setVisibility(View.VISIBLE);
            tncCheckBox.setVisibility(View.VISIBLE);
            tncText.setVisibility(View.VISIBLE);
            LinkifyUtils.linkifyTNC(getActivity(), tncText, "/giftReservationTnc");
            // Each check change flows into the subject, which feeds both the terms error toggle
            // and the combined check.
            tncCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> tncCheckBoxTicked.onNext(isChecked));
            if(this.tncText != null) {
                tncParagraph.setText(this.tncText);
            }
        }

        if (message == null || message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        
        view.findViewById(R.id.dialog_root).setOnClickListener(v -> {
            if (getArguments().getBoolean("isCancellable")) {
                dismiss();
                if (callback != null) {
                    callback.onNegativeButtonClick();
                }
            }
        });

        view.findViewById(R.id.dialog_root).setOnClickListener(v -> {

        });

        // An empty label, the Builder's default, keeps the text from the layout.
        if (!positiveButtonText.isEmpty()) {
            DrawableCenteredButton applyButton = view.findViewById(R.id.dialog_positive_button);
            applyButton.setText(positiveButtonText);
        }

        DrawableCenteredButton applyButton = view.findViewById(R.id.dialog_positive_button);
        // Registered with setDimmedButtonClick, this shows an error on each section that would
        // fail the combined check below, using the same thresholds. An empty error message for a
        // list section skips that section's error.
        applyButton.setDimmedButtonClick(() -> {
            if(hasFirstDropDown  && !firstSelectionErrorMsg.isEmpty() && firstSelectionPosition.getValue() < 0) {
                LayoutUtils.toggleTextInputLayoutError(true, firstDropDownContainer, firstSelectionErrorMsg);
            }
            if(hasSecondDropDown && !secondSelectionErrorMsg.isEmpty() && secondSelectionInteger.getValue() <= 0) {
                LayoutUtils.toggleTextInputLayoutError(true, dropDownInputContainer, secondSelectionErrorMsg);
            }
            if(showTNC && !tncCheckBoxTicked.getValue()) {
                tncError.setVisibility(View.VISIBLE);
            }
        });

        // Reports the current index and quantity. If a section is absent, its seeded value is
        // reported instead: 0 for the first and 1 for the second.
        applyButton.setOnClickListener(v -> {
            if (!manualDismiss) {
                    dismiss();
            }
            if (callback != null) {
                callback.onPositiveButtonClick(firstSelectionPosition.getValue(), secondSelectionInteger.getValue());
            }
        });

        View cancelButton = view.findViewById(R.id.dialog_negative_button);
        // Cancelling dismisses even when manualDismiss is set.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onNegativeButtonClick();
            }
        });

        // A BehaviorSubject replays its current value on subscribe, so a seeded 0 clears the first
        // field's error at once. Errors are only cleared here, never raised.
        firstSelectionPosition.subscribe(position -> {
            if(position >= 0) {
                LayoutUtils.toggleTextInputLayoutError(false, firstDropDownContainer, "");
            }
        });

        secondSelectionInteger.subscribe(quantity -> {
            if(quantity > 0) {
                LayoutUtils.toggleTextInputLayoutError(false, dropDownInputContainer, "");
            }
        });

        // skip(1) drops the replayed current value, so the terms error is not shown when the
        // dialog opens. From then on, unticking shows it and ticking hides it.
        tncCheckBoxTicked.skip(1).subscribe(isChecked -> {
            if(isChecked) {
                tncError.setVisibility(View.GONE);
            } else {
                tncError.setVisibility(View.VISIBLE);
            }
        });

        // This is recomputed whenever any of the three subjects emits. Example: index 2, quantity
        // 0 after a limit reset and ticked true give false, so the button status stays false until
        // a new quantity is picked.
        Observable.combineLatest(firstSelectionPosition, secondSelectionInteger, tncCheckBoxTicked, (position, quantity, tncTicked) -> {
            return position != -1 && quantity > 0 && tncTicked;
        }).subscribe(bookingButtonStatus -> {
            if(bookingButtonStatus) {
                applyButton.setButtonStatus(true);
            } else {
                applyButton.setButtonStatus(false);
            }
        });

        // skip(1) ignores the limit already held at subscription, so only limits pushed by a first
        // choice act here. Each such limit resets the quantity field to its hint, hides the total
        // and sets the quantity to 0, which fails the combined check.
        secondSelectionMaxNumber.skip(1).subscribe(maxNumber -> {
            dropDownInput.setText(getString(R.string.dialog_quantity_hint));
            quantityLabel.setVisibility(View.GONE);
            quantityValue.setVisibility(View.GONE);
            secondSelectionInteger.onNext(0);
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // There may be no dialog or window, in which case the styling is skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        // A transparent window background lets the layout's own background show. The window spans
        // the full width and its height wraps the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {

        /**
         * Text fields start as empty strings, so the isEmpty checks in onCreateView meet a
         * non-null value unless a setter passes null.
         */
        private String title = "";
        private String message = "";
        private String periodStart = "";
        private String periodEnd = "";
        private String redemptionTime;
        private String requiredPoints;
        private String firstDropDownHint = "";
        private String positiveButtonText = "";
        private boolean hasFirstDropDown = true;
        private boolean hasSecondDropDown = true;
        private boolean isCancellable = true;
        private boolean hasTitleSection = true;
        private boolean manualDismiss = false;
        private boolean firstSelectionChangesSecondSelection = false;
        private CharSequence[] firstSelectionItems;
        private int secondSelectionMaxNumber;
        private ArrayList<Integer> secondSelectionMaxNumbers;
        private TwoSelectionDialogOnClickListener callback;
        private String firstSelectionErrorMsg = "";
        private String secondSelectionErrorMsg = "";
        private boolean showTNC = false;
        private String tncText;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPeriodStart(String periodStart) {
            this.periodStart = periodStart;
            return this;
        }

        public Builder setPeriodEnd(String periodEnd) {
            this.periodEnd = periodEnd;
            return this;
        }

        public Builder setRedemptionTime(String redemptionTime) {
            this.redemptionTime = redemptionTime;
            return this;
        }

        public Builder setRequiredPoints(String requiredPoints) {
            this.requiredPoints = requiredPoints;
            return this;
        }

        public Builder isNotCancellable() {
            this.isCancellable = false;
            return this;
        }

        public Builder setFirstDropDownHint(String hint) {
            this.firstDropDownHint = hint;
            return this;
        }

        public Builder doesNotHaveFirstDropdown() {
            this.hasFirstDropDown = false;
            return this;
        }

        public Builder doesNotHaveSecondDropdown() {
            this.hasSecondDropDown = false;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setButtonListeners(TwoSelectionDialogOnClickListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setFirstSelections(CharSequence[] items) {
            this.firstSelectionItems = items;
            return this;
        }

        public Builder setSecondSelectionMaxNumber(int max) {
            this.secondSelectionMaxNumber = max;
            return this;
        }

        public Builder noTitle() {
            this.hasTitleSection = false;
            return this;
        }

        /**
         * Switches the quantity limit to per-item values: each first choice pushes the entry at
         * its index as the new limit.
         */
        public Builder firstSelectionChangesSecondSelecion(ArrayList<Integer> secondSelectionMaxNumbers) {
            this.firstSelectionChangesSecondSelection = true;
            this.secondSelectionMaxNumbers = secondSelectionMaxNumbers;
            return this;
        }

        public Builder manualDismiss() {
            this.manualDismiss = true;
            return this;
        }

        public Builder setFirstSelectionErrorMessage(String error) {
            firstSelectionErrorMsg = error;
            return this;
        }

        public Builder setSecondSelectionErrorMessage(String error) {
            secondSelectionErrorMsg = error;
            return this;
        }

        public Builder showTNC(boolean showTNC) {
            this.showTNC = showTNC;
            return this;
        }

        public Builder setTNCText(String tncText) {
            this.tncText = tncText;
            return this;
        }

        /**
         * Everything except the callback goes into the arguments bundle, which onCreate reads back
         * by the same keys. The callback is assigned directly to the public field.
         */
        public TwoSectionsSelectionDialogFragment build() {
            TwoSectionsSelectionDialogFragment dialogFragment = new TwoSectionsSelectionDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", this.title);
            bundle.putString("message", this.message);
            bundle.putString("periodStart", this.periodStart);
            bundle.putString("periodEnd", this.periodEnd);
            bundle.putString("redemptionTime", this.redemptionTime);
            bundle.putString("requiredPoints", this.requiredPoints);
            bundle.putString("firstDropDownHint", this.firstDropDownHint);
            bundle.putString("positiveButtonText", this.positiveButtonText);
            bundle.putBoolean("isCancellable", this.isCancellable);
            bundle.putBoolean("hasFirstDropDown", this.hasFirstDropDown);
            bundle.putBoolean("hasSecondDropDown", this.hasSecondDropDown);
            bundle.putBoolean("hasTitleSection", this.hasTitleSection);
            bundle.putCharSequenceArray("firstSelectionItems", this.firstSelectionItems);
            bundle.putInt("secondSelectionMaxNumber", this.secondSelectionMaxNumber);
            bundle.putBoolean("firstSelectionChangesSecondSelection", this.firstSelectionChangesSecondSelection);
            bundle.putIntegerArrayList("secondSelectionMaxNumbers", this.secondSelectionMaxNumbers);
            bundle.putBoolean("manualDismiss", this.manualDismiss);
            bundle.putBoolean("showTNC", this.showTNC);
            bundle.putString("tncText", this.tncText);
            bundle.putString("firstSelectionErrorMsg", this.firstSelectionErrorMsg);
            bundle.putString("secondSelectionErrorMsg", this.secondSelectionErrorMsg);

            dialogFragment.callback = this.callback;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }
    }

    /**
     * Plain list dialog for the first choice; its listener gets the tapped row's index as which.
     */
    public static class SelectionDialogFragment extends DialogFragment {

        private DialogInterface.OnClickListener callback;
        private CharSequence[] selectionStrings;

        public static SelectionDialogFragment newInstance(DialogInterface.OnClickListener onClickListener, CharSequence[] items) {
            SelectionDialogFragment fragment = new SelectionDialogFragment();
            fragment.callback = onClickListener;
            fragment.selectionStrings = items;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // An AlertDialog built with setItems closes itself when a row is tapped, so no
            // explicit dismiss is needed.
            return new AlertDialog.Builder(getActivity())
                    .setItems(selectionStrings, callback)
                    .create();
        }
    }
}
