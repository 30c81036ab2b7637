/*
 * Runs the screen where a member registers points for a purchase by sending a receipt photo, an
 * optional electronic payment slip photo, a shop, a receipt date and an amount. Storage permission
 * gates each image picker. A picked image gets a small preview in its drawee, while a separate
 * background load keeps a bitmap of up to 1024x1024 for upload. A combined stream of an image flag
 * and the three text fields enables the submit button, and a tap on the dimmed button marks what
 * is missing. Submitting goes through a confirmation dialog, encodes both bitmaps to base64, then
 * calls ConnectionManager.addPoints. With a "point_record" extra, the form is prefilled and that
 * record's id is sent, so the upload resubmits it.
 */
package com.renridor.activities.club;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.adapters.pagers.TutorialAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.NetworkManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.Member;
import com.renridor.data.PointsRecord;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.LargeDialog;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.flurry.Flurry;
import com.renridor.utils.BitmapUtils;
import com.renridor.utils.DateUtils;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.PermissionUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import gun0912.tedbottompicker.TedBottomPicker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class PointRegistrationActivity extends BaseToolbarDrawerActivity {

    /**
     * Request codes are split by permission (storage or camera) and by image (machine receipt or
     * electronic slip), so onRequestPermissionsResult knows which picker to open or which picker's
     * camera to start. The camera codes are handed to each picker through setCameraPermissionCode.
     */
    private static final int PERMISSION_CODE_STORAGE_FROM_MACHINE = 1001;
    private static final int PERMISSION_CODE_STORAGE_FROM_ELECTRONIC = 1003;
    private static final int PERMISSION_CODE_CAMERA_FROM_MACHINE = 1002;
    private static final int PERMISSION_CODE_CAMERA_FROM_ELECTRONIC = 1004;

    /* layout objects */
    @BindView(R.id.machine_painted_receipt_img) SimpleDraweeView machinePaintedReceiptImg;
    @BindView(R.id.machine_painted_receipt_hint) TextView machinePaintedReceiptHint;
    @BindView(R.id.machine_painted_receipt_white_bg) View machinePaintedReceiptWhiteBg;
    @BindView(R.id.machine_painted_receipt_reupload_indicator) ImageView machineReuploadIndicator;
    @BindView(R.id.machine_painted_receipt_error) TextView machinePaintedReceiptError;
    @BindView(R.id.electronic_payment_slip_hint) TextView electronicPaymentSlipHint;
    @BindView(R.id.electronic_payment_slip_img) SimpleDraweeView electronicPaymentSlipImg;
    @BindView(R.id.electronic_payment_slip_white_bg) View electronicPaymentSlipWhiteBg;
    @BindView(R.id.electronic_payment_slip_reupload_indicator) ImageView electronicReuploadIndicator;
    @BindView(R.id.electronic_payment_slip_clear_indicator) ImageView electronicClearButton;
    @BindView(R.id.shop_name_input_container) TextInputLayout shopNameInputContainer;
    @BindView(R.id.shop_name_input) EditText shopNameInput;
    @BindView(R.id.receipt_date_input_container) TextInputLayout receiptDateInputContainer;
    @BindView(R.id.receipt_date_input) EditText receiptDateInput;
    @BindView(R.id.spending_amount_input_container) TextInputLayout spendingAmountInputContainer;
    @BindView(R.id.spending_amount_input) EditText spendingAmountInput;
    @BindView(R.id.submit_button) CEHLButton submitButton;
    @BindView(R.id.terms_and_conditions) TextView tnc;
    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.spending_amount_description) TextView spendingAmountDescriptionTextView;

    private TedBottomPicker machinePicker;
    private TedBottomPicker electronicPicker;

    /**
     * These bitmaps come from saveLargePhoto, not from the drawee previews, and they are what
     * submitData encodes. Each is null until its image finishes loading and again after it is
     * cleared.
     */
    private Bitmap machinePaintedReceiptBitmap;
    private Bitmap electronicPaymentSlipBitmap;
    /**
     * Starts at false so combineLatest has an image value from the start. Only a loaded machine
     * receipt sets it to true, and clearMachineImg sets it back to false. The electronic slip
     * never feeds it, so the slip does not affect whether submit is enabled.
     */
    BehaviorSubject<Boolean> imageSelectedObserver = BehaviorSubject.createDefault(false);

    /**
     * shopId is set by the shop picker result or taken from a resubmitted record. recordId is set
     * only from a resubmitted record and is reset to empty after "register another". Both are
     * passed to addPoints as they are.
     */
    private String shopId = "";
    private String recordId = "";

    /**
     * InitialValueObservable emits the field's current text as soon as it is subscribed, so the
     * enable check runs before any typing.
     */
    InitialValueObservable<TextViewAfterTextChangeEvent> shopNameObservable;
    InitialValueObservable<TextViewAfterTextChangeEvent> receiptDateObservable;
    InitialValueObservable<TextViewAfterTextChangeEvent> spendingAmountObservable;
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Non-null only while resubmitting an existing record. selectReceiptDate then uses the
     * record's input date as the latest selectable date.
     */
    private PointsRecord resubmittingPointRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(
                R.layout.activity_point_registration,
                getString(R.string.toolbar_point_registration),
                true,
                true);

        // Starts disabled. The combined check in observeInputs also emits false right away,
        // because no image has been selected yet.
        submitButton.setButtonStatus(false);
        // Subscribing before fillInResubmitData means the prefilled text arrives as change events
        // and counts toward enabling. Images are never prefilled, so submit stays disabled until a
        // receipt image loads.
        observeInputs();

        if (getIntent().hasExtra("point_record")) {
            resubmittingPointRecord = getIntent().getParcelableExtra("point_record");
            shopId = resubmittingPointRecord.getShopId();
            recordId = resubmittingPointRecord.getRecordId();
            fillInResubmitData(resubmittingPointRecord);
        }

        // Turns the terms text into a link that uses the given path.
        LinkifyUtils.linkifyTNC(this, tnc, "/appPointTnc");

        // The profile is not there yet when the system restarts the app on this screen.
        String descriptionStr = CEHLApplication.memberProfile == null ? null : CEHLApplication.memberProfile.getPtRegRemark();
        if (descriptionStr != null) {
            spendingAmountDescriptionTextView.setText(descriptionStr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /* cancel api calls when activity is destroyed */
        NetworkManager.cancelCallWithTag("submitInvoice");
        /* dispose Disposables */
        for (Disposable disposable : disposables) {
            // Disposing each subscription stops bitmap-load and field-watch callbacks from
            // touching views after the screen is gone.
            disposable.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both storage codes share one branch. On grant, the request code decides which picker
        // opens, so a user who allowed access does not have to tap the image again.
        switch (requestCode) {
            case PERMISSION_CODE_STORAGE_FROM_MACHINE:
            case PERMISSION_CODE_STORAGE_FROM_ELECTRONIC:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        if (requestCode == PERMISSION_CODE_STORAGE_FROM_MACHINE) {
                            showMachinePicker();
                        }
                        if (requestCode == PERMISSION_CODE_STORAGE_FROM_ELECTRONIC) {
                            showElectronicPicker();
                        }
                    } catch (NullPointerException e) {
                        // A NullPointerException while opening a picker closes the screen, with a
                        // toast asking the user to enter it again.
                        e.printStackTrace();
                        Toast.makeText(PointRegistrationActivity.this, getString(R.string.error_turned_off_permission_reenter), Toast.LENGTH_LONG).show();
                        finish();
                    }

                } else {
                    Toast.makeText(PointRegistrationActivity.this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_CODE_CAMERA_FROM_MACHINE:
            case PERMISSION_CODE_CAMERA_FROM_ELECTRONIC:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // A picker exists only after its show method has run, so the null checks
                        // keep a camera grant from acting on a picker that was never built.
                        if (requestCode == PERMISSION_CODE_CAMERA_FROM_MACHINE && machinePicker != null) {
                            machinePicker.startCameraIntent();
                        }
                        if (requestCode == PERMISSION_CODE_CAMERA_FROM_ELECTRONIC && electronicPicker != null) {
                            electronicPicker.startCameraIntent();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PointRegistrationActivity.this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Only request codes this screen does not own are passed to the superclass, so the base
        // activity still handles its own permission requests.
        if (requestCode != PERMISSION_CODE_STORAGE_FROM_MACHINE
                && requestCode != PERMISSION_CODE_STORAGE_FROM_ELECTRONIC
                && requestCode != PERMISSION_CODE_CAMERA_FROM_MACHINE
                && requestCode != PERMISSION_CODE_CAMERA_FROM_ELECTRONIC) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* selecting shop */
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            // Request code 10000 is the shop picker started in selectShop. On RESULT_OK it returns
            // "shop_id" and "shop_name", and the shop field's error is cleared because the field
            // is now filled. Any other result goes to super.
            shopId = data.getStringExtra("shop_id");
            shopNameInput.setText(data.getStringExtra("shop_name"));
            LayoutUtils.toggleTextInputLayoutError(false, shopNameInputContainer, "");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* ---------- BUTTON CLICK LISTENERS -------------*/
    @OnClick(R.id.machine_painted_receipt_img)
    void selectMachinePaintedReceipt() {
        // If storage access is already granted, the picker opens at once. Otherwise
        // PermissionUtils requests it with this code, and the picker opens later from
        // onRequestPermissionsResult when the permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showMachinePicker();
        } else {
            PermissionUtils.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE_FROM_MACHINE);
        }
    }

    @OnClick(R.id.electronic_payment_slip_img)
    void selectElectronicPaymentSlip() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showElectronicPicker();
        } else {
            PermissionUtils.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE_STORAGE_FROM_ELECTRONIC);
        }
    }

    @OnClick(R.id.electronic_payment_slip_clear_indicator)
    void clearElectronicImg() {
        // Puts the slip back to the upload placeholder and drops its bitmap. imageSelectedObserver
        // is not touched, because the slip is not part of the enable rule.
        electronicPaymentSlipImg.setImageResource(R.drawable.btn_upload_b);
        electronicPaymentSlipHint.setVisibility(View.VISIBLE);
        electronicReuploadIndicator.setVisibility(View.GONE);
        electronicClearButton.setVisibility(View.GONE);
        electronicPaymentSlipWhiteBg.setVisibility(View.GONE);
        electronicPaymentSlipBitmap = null;
    }

    @OnClick(R.id.shop_name_input)
    void selectShop() {
        /* launch shop picker */
        Intent selectShopIntent = new Intent(this, ShoppingCategoryActivity.class);
        // The extra asks the shop screen to act as a picker and return a result, which
        // onActivityResult matches by code 10000.
        selectShopIntent.putExtra("requesting_shop_category", true);
        startActivityForResult(selectShopIntent, 10000);
    }

    @OnClick(R.id.receipt_date_input)
    void selectReceiptDate() {

        long maxDate;

        /* if resubmit, use the record's input date as max date */
        if (resubmittingPointRecord != null) {
            // For a resubmission, the record's input date is parsed with this pattern in the
            // default time zone. If it cannot be parsed, the bound falls back to now, the same as
            // for a new entry.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String recordInputDate = resubmittingPointRecord.getInputDate();
            try {
                Date date = format.parse(recordInputDate);
                maxDate = date.getTime();
            } catch (ParseException e) {
                maxDate = Calendar.getInstance().getTimeInMillis();
            }
        } else {
            maxDate = Calendar.getInstance().getTimeInMillis();
        }

        /* set date picker */
        DatePickerFragment dialog = DatePickerFragment.newInstance(
                maxDate,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, so 1 is added; for example, a picked
                        // month 0 becomes 1. The field shows the slashed form, which submitData
                        // converts back with slashToHiven.
                        String dateInString = DateUtils.getSlashedDate(year, month+1, day);
                        receiptDateInput.setText(dateInString);
                        LayoutUtils.toggleTextInputLayoutError(false, receiptDateInputContainer, "");
                    }
                }
        );
        dialog.show(getSupportFragmentManager(),"Receipt Date Picker");
    }

    @OnClick(R.id.submit_button)
    void clickedSubmitButton() {
        // Submitting always goes through the confirmation dialog. While the button is disabled,
        // taps go to the dimmed-click handler set in observeInputs.
        showConfirmationDialog();
    }

    @OnClick(R.id.reset_button)
    void reset() {
        // Clearing the machine image pushes false to the image flag, and emptying the fields fires
        // change events, so the submit button ends up disabled. The view then scrolls back to the
        // top.
        clearMachineImg();
        clearElectronicImg();
        LayoutUtils.toggleTextInputLayoutError(false, shopNameInputContainer, "");
        LayoutUtils.toggleTextInputLayoutError(false, receiptDateInputContainer, "");
        LayoutUtils.toggleTextInputLayoutError(false, spendingAmountInputContainer, "");
        shopNameInput.setText("");
        receiptDateInput.setText("");
        spendingAmountInput.setText("");
        machinePaintedReceiptError.setVisibility(View.GONE);
        scrollView.smoothScrollTo(0,0);
    }

    @OnClick(R.id.how_to_use)
    void howToUse() {
        // The tutorial images come from the member profile, so without a profile the button does
        // nothing.
        Member member = CEHLApplication.memberProfile;
        if (member == null) return;
        // The inflated layout must have the ViewPager as its first child and the TabLayout, used
        // as page dots, as its second, because both are fetched by position.
        LinearLayout pagerWithDots = (LinearLayout) getLayoutInflater().inflate(R.layout.widget_viewpager_and_bottom_dots, null, false);
        ViewPager viewPager = (ViewPager) pagerWithDots.getChildAt(0);
        TabLayout tabLayout = (TabLayout) pagerWithDots.getChildAt(1);
        TutorialAdapter adapter = new TutorialAdapter(this, member.getHowToAddPtsImg());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        new LargeDialog.Builder()
                .noButton()
                .setContentAreaLayout(pagerWithDots)
                .setTitleAllCaps(false)
                .setTitle(getString(R.string.point_registration_how_to_use))
                .build(this)
                .show();
    }


    /* ---------- HELPER METHODS -------------*/

    private void clearMachineImg() {
        machinePaintedReceiptImg.setImageResource(R.drawable.btn_upload_b);
        machinePaintedReceiptHint.setVisibility(View.VISIBLE);
        machineReuploadIndicator.setVisibility(View.GONE);
        machinePaintedReceiptWhiteBg.setVisibility(View.GONE);
        machinePaintedReceiptBitmap = null;
        // Pushing false makes combineLatest re-run the check and disable submit.
        imageSelectedObserver.onNext(false);
    }

    private void showMachinePicker() {
        // A new picker is built on every open and kept in a field, so a camera permission result
        // can start the camera on that same picker.
        machinePicker = new TedBottomPicker.Builder(this)
                .setOnImageSelectedListener(uri -> {
                    machinePaintedReceiptHint.setVisibility(View.GONE);
                    machineReuploadIndicator.setVisibility(View.VISIBLE);
                    machinePaintedReceiptWhiteBg.setVisibility(View.VISIBLE);
                    // The preview is resized to 400x400 only for display. saveLargePhoto loads the
                    // upload bitmap separately, and the receipt's missing-image error is hidden
                    // once an image is chosen.
                    LayoutUtils.showResizedImageIntoDrawee(machinePaintedReceiptImg, uri, 400, 400);
                    saveLargePhoto(true, uri);
                    machinePaintedReceiptError.setVisibility(View.GONE);
                })
                .showTitle(false)
                .setOnErrorListener(message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show())
                .setCameraPermissionCode(PERMISSION_CODE_CAMERA_FROM_MACHINE)
                .create();
        machinePicker.show(getSupportFragmentManager(), "Machine Image Picker");
    }

    private void showElectronicPicker() {
        electronicPicker = new TedBottomPicker.Builder(this)
                .setOnImageSelectedListener(uri -> {
                    electronicPaymentSlipHint.setVisibility(View.GONE);
                    electronicPaymentSlipWhiteBg.setVisibility(View.VISIBLE);
                    electronicReuploadIndicator.setVisibility(View.VISIBLE);
                    // The slip alone gets a clear button, because it is optional. The machine
                    // receipt can only be replaced by picking again or cleared with reset.
                    electronicClearButton.setVisibility(View.VISIBLE);
                    LayoutUtils.showResizedImageIntoDrawee(electronicPaymentSlipImg, uri, 400, 400);
                    saveLargePhoto(false, uri);
                })
                .showTitle(false)
                .setOnErrorListener(message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show())
                .setCameraPermissionCode(PERMISSION_CODE_CAMERA_FROM_ELECTRONIC)
                .create();
        electronicPicker.show(getSupportFragmentManager(), "Electronic Image Picker");
    }

    /* a larger resolution photo */
    private void saveLargePhoto(boolean machinePhoto, @NonNull Uri uri) {
        // Glide's into(1024, 1024).get() blocks, so the load runs inside fromCallable on the io
        // scheduler and the result is delivered on the main thread, where the fields are set. The
        // subscription is kept in disposables.
        disposables.add(
                Observable.fromCallable(
                        () -> Glide.with(PointRegistrationActivity.this)
                                .load(uri)
                                .asBitmap()
                                .into(1024, 1024).get())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                bitmap -> {
                                    // Only the machine receipt sets the image flag to true, so
                                    // submit can become enabled only after that bitmap has
                                    // actually loaded, not when its preview appears.
                                    if (machinePhoto) {
                                        machinePaintedReceiptBitmap = bitmap;
                                        imageSelectedObserver.onNext(true);
                                    } else {
                                        electronicPaymentSlipBitmap = bitmap;
                                    }
                                },
                                // A file that can't be read as an image is taken back off the form.
                                error -> {
                                    if (machinePhoto) clearMachineImg();
                                    else clearElectronicImg();
                                    Toast.makeText(this, getString(R.string.toast_load_image_error), Toast.LENGTH_LONG).show();
                                }
                        )
        );
    }


    private void observeInputs() {

        // Each stream emits after every text change to its field, starting with the current text.
        shopNameObservable = RxTextView.afterTextChangeEvents(shopNameInput);
        receiptDateObservable = RxTextView.afterTextChangeEvents(receiptDateInput);
        spendingAmountObservable = RxTextView.afterTextChangeEvents(spendingAmountInput);

        // combineLatest emits only once all four sources have a value. The image flag's default
        // and the initial text events provide those values at once, so the check runs immediately
        // and again on every change to any source.
        disposables.add(
                Observable.combineLatest(
                        imageSelectedObserver,
                        shopNameObservable,
                        receiptDateObservable,
                        spendingAmountObservable,
                        new Function4<Object, Object, Object, Object, Boolean>() {
                            @Override
                            public Boolean apply(Object isImageSelected, Object shopNameEvent, Object receiptDateEvent, Object spendingAmountEvent) throws Exception {
                                // The parameters are typed Object, so they are cast back. Only
                                // non-empty length is checked, not content. For example, image
                                // true, shop "A", a date set and an empty amount gives false.
                                if ((boolean) isImageSelected
                                        && ((TextViewAfterTextChangeEvent) shopNameEvent).editable().length() > 0
                                        && ((TextViewAfterTextChangeEvent) receiptDateEvent).editable().length() > 0
                                        && ((TextViewAfterTextChangeEvent) spendingAmountEvent).editable().length() > 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean enableSubmitButton) throws Exception {
                                submitButton.setButtonStatus(enableSubmitButton);
                            }
                        })
        );

        // Leaving the amount field with text in it clears its error. Leaving it empty keeps
        // whatever error state it had.
        spendingAmountInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && spendingAmountInput.getText().length() > 0) {
                LayoutUtils.toggleTextInputLayoutError(false, spendingAmountInputContainer, "");
            }
        });

        // Runs only when the disabled button is tapped, and marks each missing part. Only the
        // amount error is also cleared here when filled. The shop and date errors are cleared when
        // those fields are set from their pickers.
        submitButton.setDimmedButtonClick(() -> {
            if (machinePaintedReceiptBitmap == null) {
                machinePaintedReceiptError.setVisibility(View.VISIBLE);
            }
            if (shopNameInput.getText().length() == 0) {
                LayoutUtils.toggleTextInputLayoutError(true, shopNameInputContainer, getString(R.string.empty_input_error));
            }
            if (receiptDateInput.getText().length() == 0) {
                LayoutUtils.toggleTextInputLayoutError(true, receiptDateInputContainer, getString(R.string.empty_input_error));
            }
            if (spendingAmountInput.getText().length() == 0) {
                LayoutUtils.toggleTextInputLayoutError(true, spendingAmountInputContainer, getString(R.string.empty_input_error));
            } else {
                LayoutUtils.toggleTextInputLayoutError(false, spendingAmountInputContainer, "");
            }
        });

    }

    private void showConfirmationDialog() {
        // Confirming starts submitData. The negative button has no action of its own.
        SimpleDialogFragment confirmDialog = new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.point_registration_confirm_dialog))
                .setPositiveButtonText(getString(R.string.confirm))
                .hasNegativeButton()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        submitData();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                })
                .build();
        confirmDialog.show(getSupportFragmentManager(), "Add Point Confirmation");
    }

    private void submitData() {
        // The progress dialog is shown before encoding, so it covers both the base64 work and the
        // upload.
        ProgressDialogSingleton.instance().show(getString(R.string.point_registration_submitting));

        /* encode both images to base64, then submit them together with the form data */
        Observable.zip(
                Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Both callables run when the chain is subscribed on the io scheduler. zip
                        // waits for both strings and pairs them in order, machine receipt first
                        // and electronic slip second.
                        return BitmapUtils.bitmapToBase64(machinePaintedReceiptBitmap);
                    }
                }),
                Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return BitmapUtils.bitmapToBase64(electronicPaymentSlipBitmap);
                    }
                }),
                new BiFunction<String, String, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(String machineBitmapBase64, String electronicBitmapBase64) throws Exception {
                        return new Pair<>(machineBitmapBase64, electronicBitmapBase64);
                    }
                }
            ).flatMap(new Function<Pair<String, String>, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(Pair<String, String> pair) throws Exception {
                    // The pair becomes the upload request. The receipt date is converted from its
                    // slashed display form, the amount is sent as the typed text, and recordId is
                    // empty for a new entry.
                    return ConnectionManager.addPoints(
                            PreferenceUtils.getCurrentLanguage(PointRegistrationActivity.this),
                            DeviceUtils.getUUID(PointRegistrationActivity.this),
                            pair.first,
                            pair.second,
                            shopId,
                            DateUtils.slashToHiven(receiptDateInput.getText().toString()),
                            spendingAmountInput.getText().toString(),
                            recordId
                    );
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CEHLObserver(this) {
                @Override
                public void onNext(String jsonData) {
                    try {
                        // The base observer handles the response first. Then status "ok" logs the
                        // upload event and shows the success dialog, and any other status shows
                        // the server's error message. Any exception, including one from parsing,
                        // is passed to onError.
                        super.onNext(jsonData);
                        if (ResponseParser.parseStatus(jsonData).equals("ok")) {
                            Flurry.logClickEvent(Flurry.SECTION_UPLOAD_RECEIPT);
                            showRegisterSuccessfulDialog();
                        } else {
                            DialogUtils.fastShowNormalTextSimpleDialog(PointRegistrationActivity.this, ResponseParser.parseErrorMsg(jsonData));
                        }
                    } catch (Exception e) {
                        onError(e);
                    }
                }
            });

    }

    private void showRegisterSuccessfulDialog() {
        // The dialog cannot be cancelled, so the user must pick one option. "Done" closes the
        // screen, and the other option resets the form for a new receipt.
        new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.point_registration_success))
                .setPositiveButtonText(getString(R.string.done))
                .hasNegativeButton()
                .setNegativeButtonText(getString(R.string.point_registration_register_another_receipt))
                .isNotCancellable()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        // "Register another" clears the form and starts a new receipt: a record
                        // just resubmitted is no longer sent along or bounds the date.
                        reset();
                        recordId = "";
                        resubmittingPointRecord = null;
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "Point Registration Success");
    }

    private void fillInResubmitData(@NonNull PointsRecord record) {
        // Only the three text fields are refilled; shopId was already taken from the record in
        // onCreate. The stored invoice date is converted to the slashed display form, and the
        // amount is turned into text with String.valueOf.
        shopNameInput.setText(record.getShopName());
        receiptDateInput.setText(DateUtils.hivenToSlash(record.getInvoiceDate()));
        spendingAmountInput.setText(String.valueOf(record.getTotalAmount()));
    }

    /**
     * Fields are set only through newInstance, not through arguments, so a fragment recreated by
     * the system (e.g. on rotation) closes; the date field opens a new one.
     */
    public static class DatePickerFragment extends android.support.v4.app.DialogFragment {

        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        private static final long MILLIS_IN_ONE_DAY = 86400000L;

        private DatePickerDialog.OnDateSetListener callback;
        private long maxDateInMillis;

        /**
         * The callback and the upper bound are set directly on the instance rather than stored in
         * fragment arguments.
         */
        public static DatePickerFragment newInstance(long maxDateInMillis, DatePickerDialog.OnDateSetListener callback) {
            DatePickerFragment fragment = new DatePickerFragment();
            fragment.callback = callback;
            fragment.maxDateInMillis = maxDateInMillis;
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system rebuilt has no callback, so it neither shows a dialog nor
            // stays attached.
            if (callback == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker always opens on today's date, whatever is in the field. Only its range
            // comes from maxDateInMillis and the profile.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), callback, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(maxDateInMillis);
            /* try to set min date, if failed, just ignore it */
            try {
                // The lower bound is invoiceMaxDay days before the upper bound. For example, 30
                // days gives maxDateInMillis − 2,592,000,000. Any exception, such as a missing
                // profile, leaves only the upper bound set.
                int invoiceMaxDay = CEHLApplication.memberProfile.getInvoiceMaxDay();
                long minDate = maxDateInMillis - invoiceMaxDay * MILLIS_IN_ONE_DAY;
                datePickerDialog.getDatePicker().setMinDate(minDate);
            } catch (Exception e) {
                /* cannot set min date; ignore and finish */
            }
            return datePickerDialog;
        }

    }

}
