/*
 * Wires PointRegistrationActivity's fields to the views of its layout and routes clicks on eight
 * of those views to the activity's handlers, on top of the bindings its superclass sets up. The
 * constructor runs the superclass binding first. It then looks up each view by ID and assigns it
 * to the activity field. For each clickable view it installs a debouncing listener that calls the
 * matching activity method. Each clickable view is also kept in a private field so unbind can
 * detach its listener. Binding only works after the activity's content view is set, and a second
 * unbind throws.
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
import com.facebook.drawee.view.SimpleDraweeView;

public class PointRegistrationActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
    /**
     * Activity being bound; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private PointRegistrationActivity target;

    /**
     * Clickable views are held here only so unbind can remove their listeners.
     */
    private View machinePaintedReceiptImgView;
    private View electronicPaymentSlipImgView;
    private View electronicClearButtonView;
    private View shopNameInputView;
    private View receiptDateInputView;
    private View submitButtonView;
    private View resetButtonView;
    private View howToUseView;

    @UiThread
    public PointRegistrationActivity_ViewBinding(PointRegistrationActivity target) {
        // The window's decor view is the lookup root, so views anywhere in the window can be
        // found, including those the superclass binds; the decor view holds the layout only once
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PointRegistrationActivity_ViewBinding(final PointRegistrationActivity target, View source) {
        // Superclass bindings run first, so inherited fields are set before this class's own
        // lookups, any of which may throw.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the ID is
        // missing or the view has another type, so a layout change fails here rather than as a
        // null later.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);

        View view;
        // Views that are both fields and click targets are found once, then cast, and the same
        // instance gets the listener; the description names both the field and the method, so a
        // failure message says which binding broke.
        view = Utils.findRequiredView(source, R.id.machine_painted_receipt_img, "field 'machinePaintedReceiptImg' and method 'selectMachinePaintedReceipt'");
        target.machinePaintedReceiptImg = Utils.castView(view, R.id.machine_painted_receipt_img, "field 'machinePaintedReceiptImg'", SimpleDraweeView.class);
        machinePaintedReceiptImgView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending on the main thread, so a quick double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectMachinePaintedReceipt();
            }
        });
        target.machinePaintedReceiptHint = Utils.findRequiredViewAsType(source, R.id.machine_painted_receipt_hint, "field 'machinePaintedReceiptHint'", TextView.class);
        target.machineReuploadIndicator = Utils.findRequiredViewAsType(source, R.id.machine_painted_receipt_reupload_indicator, "field 'machineReuploadIndicator'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.electronic_payment_slip_img, "field 'electronicPaymentSlipImg' and method 'selectElectronicPaymentSlip'");
        target.electronicPaymentSlipImg = Utils.castView(view, R.id.electronic_payment_slip_img, "field 'electronicPaymentSlipImg'", SimpleDraweeView.class);
        electronicPaymentSlipImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectElectronicPaymentSlip();
            }
        });
        target.electronicPaymentSlipHint = Utils.findRequiredViewAsType(source, R.id.electronic_payment_slip_hint, "field 'electronicPaymentSlipHint'", TextView.class);
        target.electronicReuploadIndicator = Utils.findRequiredViewAsType(source, R.id.electronic_payment_slip_reupload_indicator, "field 'electronicReuploadIndicator'", ImageView.class);
        // Unlike the machinePaintedReceipt group, the electronic slip has a clear indicator, bound
        // both as an ImageView field and as the click target for clearElectronicImg.
        view = Utils.findRequiredView(source, R.id.electronic_payment_slip_clear_indicator, "field 'electronicClearButton' and method 'clearElectronicImg'");
        target.electronicClearButton = Utils.castView(view, R.id.electronic_payment_slip_clear_indicator, "field 'electronicClearButton'", ImageView.class);
        electronicClearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearElectronicImg();
            }
        });
        // These two are bound as plain View with no type check, so any view class at these IDs
        // satisfies them.
        target.machinePaintedReceiptWhiteBg = Utils.findRequiredView(source, R.id.machine_painted_receipt_white_bg, "field 'machinePaintedReceiptWhiteBg'");
        target.electronicPaymentSlipWhiteBg = Utils.findRequiredView(source, R.id.electronic_payment_slip_white_bg, "field 'electronicPaymentSlipWhiteBg'");
        // Both EditTexts get click listeners, so tapping them calls the activity's selectors;
        // whether they also accept typing depends on their layout attributes.
        view = Utils.findRequiredView(source, R.id.shop_name_input, "field 'shopNameInput' and method 'selectShop'");
        target.shopNameInput = Utils.castView(view, R.id.shop_name_input, "field 'shopNameInput'", EditText.class);
        shopNameInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectShop();
            }
        });
        view = Utils.findRequiredView(source, R.id.receipt_date_input, "field 'receiptDateInput' and method 'selectReceiptDate'");
        target.receiptDateInput = Utils.castView(view, R.id.receipt_date_input, "field 'receiptDateInput'", EditText.class);
        receiptDateInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectReceiptDate();
            }
        });
        target.spendingAmountInput = Utils.findRequiredViewAsType(source, R.id.spending_amount_input, "field 'spendingAmountInput'", EditText.class);
        target.tnc = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions, "field 'tnc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'clickedSubmitButton'");
        // castView throws if the layout puts something other than a CEHLButton at this ID.
        target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", CEHLButton.class);
        submitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickedSubmitButton();
            }
        });
        target.machinePaintedReceiptError = Utils.findRequiredViewAsType(source, R.id.machine_painted_receipt_error, "field 'machinePaintedReceiptError'", TextView.class);
        target.shopNameInputContainer = Utils.findRequiredViewAsType(source, R.id.shop_name_input_container, "field 'shopNameInputContainer'", TextInputLayout.class);
        target.receiptDateInputContainer = Utils.findRequiredViewAsType(source, R.id.receipt_date_input_container, "field 'receiptDateInputContainer'", TextInputLayout.class);
        target.spendingAmountInputContainer = Utils.findRequiredViewAsType(source, R.id.spending_amount_input_container, "field 'spendingAmountInputContainer'", TextInputLayout.class);
        target.spendingAmountDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.spending_amount_description, "field 'spendingAmountDescriptionTextView'", TextView.class);
        // reset and how_to_use are bound for clicks only; the activity has no field for them, so
        // their views live only in this binding.
        view = Utils.findRequiredView(source, R.id.reset_button, "method 'reset'");
        resetButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reset();
            }
        });
        view = Utils.findRequiredView(source, R.id.how_to_use, "method 'howToUse'");
        howToUseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.howToUse();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes any later unbind throw,
        // while the local still lets the activity's fields be cleared.
        PointRegistrationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view fields stops it from holding views after unbind.
        target.scrollView = null;
        target.machinePaintedReceiptImg = null;
        target.machinePaintedReceiptHint = null;
        target.machineReuploadIndicator = null;
        target.electronicPaymentSlipImg = null;
        target.electronicPaymentSlipHint = null;
        target.electronicReuploadIndicator = null;
        target.electronicClearButton = null;
        target.machinePaintedReceiptWhiteBg = null;
        target.electronicPaymentSlipWhiteBg = null;
        target.shopNameInput = null;
        target.receiptDateInput = null;
        target.spendingAmountInput = null;
        target.tnc = null;
        target.submitButton = null;
        target.machinePaintedReceiptError = null;
        target.shopNameInputContainer = null;
        target.receiptDateInputContainer = null;
        target.spendingAmountInputContainer = null;
        target.spendingAmountDescriptionTextView = null;

        // Each anonymous listener captures target, so removing it breaks the reference from the
        // view back to the activity; none of these fields can be null here, because the
        // constructor either set all of them or threw.
        machinePaintedReceiptImgView.setOnClickListener(null);
        machinePaintedReceiptImgView = null;
        electronicPaymentSlipImgView.setOnClickListener(null);
        electronicPaymentSlipImgView = null;
        electronicClearButtonView.setOnClickListener(null);
        electronicClearButtonView = null;
        shopNameInputView.setOnClickListener(null);
        shopNameInputView = null;
        receiptDateInputView.setOnClickListener(null);
        receiptDateInputView = null;
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        resetButtonView.setOnClickListener(null);
        resetButtonView = null;
        howToUseView.setOnClickListener(null);
        howToUseView = null;

        // The superclass unbind runs last, after this class's own bindings are cleared.
        super.unbind();
    }
}
