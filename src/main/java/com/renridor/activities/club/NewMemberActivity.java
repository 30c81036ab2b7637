/*
 * Collects a new member's sign-up details in one form: name, email twice, mobile, gender,
 * birthday, district, referral code, consent checkboxes and an optional square-cropped photo.
 * RxBinding streams turn each field and checkbox into a validity value, and one combined stream
 * enables or dims the submit button, while focus-loss listeners show per-field errors. Submitting
 * encodes the photo to Base64, builds and encrypts the request, and sends it off the main thread.
 * On an "ok" status the entries are cached in the default SharedPreferences and the verification
 * screen opens. A returned RESULT_OK is passed back and the activity finishes. On start the form
 * is filled either from an OldMember extra or, when a cached email exists, from that cache, and
 * verification then reopens at once.
 */
package com.renridor.activities.club;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.NetworkManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.EncryptedRegisterMemberRequest;
import com.renridor.data.OldMember;
import com.renridor.data.RegisterMemberRequest;
import com.renridor.dialog.MonthAndYearPickerDialogFragment;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.BitmapUtils;
import com.renridor.utils.DateUtils;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.PermissionUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.theartofdev.edmodo.cropper.CropImage;

import gun0912.tedbottompicker.TedBottomPicker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Sign up activity
 */
public class NewMemberActivity extends BaseToolbarDrawerActivity {
  /**
   * Results of the validateX methods. toggleEditTextError shows the shared "empty" message for
   * EMPTY and the field's own message for INVALID, and clears the error for OK or any other value.
   */
  public static final int VALIDATE_OK = 0;
  public static final int VALIDATE_EMPTY = 1;
  public static final int VALIDATE_INVALID = 2;

  /**
   * Request codes for the runtime permission prompts. onRequestPermissionsResult handles these two
   * itself and passes every other code to the superclass; the camera code is also handed to the
   * picker through setCameraPermissionCode.
   */
  private static final int PERMISSION_CODE_STORAGE = 3001;
  private static final int PERMISSION_CODE_CAMERA = 3002;


  @BindView(R.id.input_name) EditText nameInput;
  @BindView(R.id.input_name_container) TextInputLayout nameInputContainer;
  @BindView(R.id.input_email) EditText emailInput;
  @BindView(R.id.input_email_container) TextInputLayout emailInputContainer;
  @BindView(R.id.input_email_confirm) EditText emailConfirmInput;
  @BindView(R.id.input_email_confirm_container) TextInputLayout emailConfirmInputContainer;
  @BindView(R.id.input_mobile) EditText mobileInput;
  @BindView(R.id.input_mobile_container) TextInputLayout mobileInputContainer;
  @BindView(R.id.input_gender) EditText genderInput;
  @BindView(R.id.input_gender_container) TextInputLayout genderInputContainer;
  @BindView(R.id.input_birthday) EditText birthdayInput;
  @BindView(R.id.input_birthday_container) TextInputLayout birthdayInputContainer;
  @BindView(R.id.input_country) EditText countryInput;
  @BindView(R.id.input_country_container) TextInputLayout countryInputContainer;
  @BindView(R.id.input_referral_code) EditText referralCodeInput;
  @BindView(R.id.input_referral_code_container) TextInputLayout referralCodeInputContainer;
  /**
   * checkbox1 is the required terms box. checkbox2 and checkbox3 are sent as optIn1 and optIn2.
   * Checking checkbox4 clears and disables both, and at least one of checkbox2 to checkbox4 must
   * be checked.
   */
  @BindView(R.id.newMember_checkbox_1) CEHLCheckBox checkbox1;
  @BindView(R.id.newMember_checkbox_1_error) TextView checkbox1Error;
  @BindView(R.id.newMember_checkbox_2) CEHLCheckBox checkbox2;
  @BindView(R.id.newMember_checkbox_3) CEHLCheckBox checkbox3;
  @BindView(R.id.newMember_checkbox_4) CEHLCheckBox checkbox4;
  /**
   * Shown by validatePICS whenever checkbox2, checkbox3 and checkbox4 are all unchecked; onCreate
   * hides it again after the streams are set up.
   */
  @BindView(R.id.newMember_pics_error) TextView picsError;
  @BindView(R.id.newMember_photo_input) SimpleDraweeView photoInput;
  @BindView(R.id.newMember_photo_clear_button) ImageView clearButton;
  @BindView(R.id.newMember_upload_photo_hint) TextView uploadPhotoHint;
  @BindView(R.id.newMember_upload_photo_optional) TextView uploadPhotoOptional;
  @BindView(R.id.newMember_submit_button) CEHLButton submitButton;
  @BindView(R.id.newMember_scrollview) ScrollView rootScrollView;
  @BindView(R.id.newMember_checkbox_1_text) TextView checkbox1Text;
  @BindView(R.id.newMember_PICS_paragraph) TextView picsParagraph;

  //Rx Stuff
  Observable<Integer> nameInputObservable;
  /**
   * The Integer streams carry VALIDATE_* codes recomputed after every text change, and the Boolean
   * streams carry checked states or validity. setupSubmitObservation combines all of them into
   * validationStream.
   */
  Observable<Integer> emailInputObservable;
  Observable<Integer> emailConfirmInputObservable;
  Observable<Integer> mobileInputObservable;
  Observable<Integer> birthdayInputObservable;
  Observable<Integer> referralCodeInputObservable;
  Observable<Boolean> checkbox1Observable;
  Observable<Boolean> checkbox2Observable;
  Observable<Boolean> checkbox3Observable;
  Observable<Boolean> checkbox4Observable;
  Observable<Boolean> picsObservable;

  //photo picker
  private TedBottomPicker photoPicker;

  //stores the base 64 of the photo. Set when the user submits the registration
  private String propicBase64 = "";
  /**
   * Bitmap that submit encodes for upload. saveLargePhoto sets it from a cropped image,
   * fillInSavedDataForUser sets it from the cached Base64, and clearPhoto resets it to null.
   */
  private Bitmap savedMemberPhotoLarge;

  //Birthday
  private int cachedBirthdayMonth = -1; //range: 0 - 11, 12 means unselected
  /**
   * -1 means nothing is cached yet. clickedBirthday replaces it with a starting value or clamps it
   * into the allowed year range before opening the picker.
   */
  private int cachedBirthdayYear = -1;

  //image files created from the cached photo, deleted when the activity is destroyed
  private ArrayList<Uri> imageFileCache = new ArrayList<>();

  //district list for country selection
  private ArrayList<String> districtList;

  /**
   * Both subscriptions are disposed in onDestroy so their callbacks no longer touch the views of a
   * destroyed activity.
   */
  private Disposable validationStream;
  private Disposable imageConversionStream;

  //from the launching intent or the cached registration data
  private boolean isRegKid;

  //from the old member passed in or the cached registration data
  private String oldCardNo;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    declareActivityContent(R.layout.activity_new_member,
        getString(R.string.toolbar_club), true, true);

    // The button starts dimmed. Only validationStream enables it, and that stream emits nothing
    // until the terms checkbox has been toggled at least once because of skipInitialValue.
    submitButton.setButtonStatus(false);

    setupImagePicker();
    setupSubmitObservation();

    // Prefills from a previous member card, and oldCardNo is later sent with the request. On this
    // path isRegKid is not read from the intent and keeps its default false.
    if (getIntent().hasExtra("old_member")) {
      OldMember oldMember = getIntent().getParcelableExtra("old_member");
      oldCardNo = oldMember.getOldCardNo();

      nameInput.setText(oldMember.getName());
      emailInput.setText(oldMember.getEmailAddress());
      emailConfirmInput.setText(oldMember.getEmailAddress());
      // Maps "m" or "f" to the localized label; any other code gives an empty field.
      genderInput.setText(switchGenderFromSingleChar(oldMember.getGender()));
      mobileInput.setText(oldMember.getMobileNumber());
      birthdayInput.setText(oldMember.getDob());
    } else {
      // A non-empty cached email means an earlier submit got an "ok" status, so the cached form is
      // restored and verification is reopened straight away.
      String cachedEmail = PreferenceManager.getDefaultSharedPreferences(this)
          .getString("pref_cached_reg_email", "");

      // Read before fillInSavedDataForUser, which overwrites it with the cached flag, so the cache
      // wins when both exist.
      isRegKid = getIntent().getBooleanExtra("reg_kid", false);

      if (!cachedEmail.isEmpty()) {
        fillInSavedDataForUser();

        Intent verifyAndResumeIntent = new Intent(this, NewMemberVerifyActivity.class);
        // 10001 is used for an adult sign-up and 10002 for a kid sign-up. onActivityResult handles
        // both the same way on RESULT_OK.
        if (!isRegKid) startActivityForResult(verifyAndResumeIntent, 10001);
        else startActivityForResult(verifyAndResumeIntent, 10002);
      }
    }

    // Inline hint made of the label followed by a smaller-font suffix; toggleNameHint swaps it
    // with the container's floating hint.
    nameInput.setHint(getSpannableNameHint());
    setupFocusChangeListeners();
    // The handler given here is validateAllInputs, which marks every failing field and scrolls
    // back to the top instead of submitting.
    submitButton.setDimmedButtonClick(this::validateAllInputs);

    LinkifyUtils.linkifyTNC(this, checkbox1Text, "/memberRegTnc");
    Linkify.addLinks(picsParagraph, Linkify.EMAIL_ADDRESSES);
    LinkifyUtils.linkifyPICS(this, picsParagraph, false);

    preventScrollViewResetFocus();

    // Silent prefetch: success fills districtList so the first country tap opens the dialog at
    // once, and failure shows no error dialog.
    getDistrictList(true);

    // The checkbox streams emit their current state on subscribe, so picsObservable runs
    // validatePICS right away and would show this error on an untouched form. Hiding it here
    // leaves it hidden until a checkbox actually changes.
    picsError.setVisibility(View.GONE);
  }

  @Override protected void onDestroy() {
    // Media store deletions run on the IO scheduler. fromCallable needs the non-null true returned
    // by clearImageCache.
    Observable.fromCallable(this::clearImageCache)
        .subscribeOn(Schedulers.io())
        .subscribe();

    // Drops any pending network call tagged "regMember", so no registration response is handled
    // after destruction.
    NetworkManager.cancelCallWithTag("regMember");

    if (validationStream != null) validationStream.dispose();
    if (imageConversionStream != null) imageConversionStream.dispose();

    super.onDestroy();
  }

  @OnClick(R.id.input_gender) void clickedGender() {
    // The selected index picks the label from the gender array. submit later sends "m" only when
    // the text equals entry 0.
    NewMemberActivity.GenderSelectionDialogFragment
        .newInstance(((dialog, which) -> genderInput.setText(getResources()
            .getStringArray(R.array.newMember_gender_list)[which])))
        .show(getSupportFragmentManager(), "Selecting Gender");
  }

  /**
   * Allowed years, with Y the current year: a kid picks from Y-18 to Y, and an adult from 1900 to
   * Y-18.
   */
  @OnClick(R.id.input_birthday) void clickedBirthday() {
    //if it's registered for kids, 18 years old is the max
    final int fromYear = isRegKid ? Calendar.getInstance().get(Calendar.YEAR) - 18 : 1900;
    //from kid takes from this year. From parent takes minus 18 years
    final int toYear = isRegKid ? Calendar.getInstance().get(Calendar.YEAR)
        : Calendar.getInstance().get(Calendar.YEAR) - 18;

    //cached data
    if (cachedBirthdayYear == -1) cachedBirthdayYear = toYear + 1;
    else if (cachedBirthdayYear < fromYear) cachedBirthdayYear = fromYear;
    else if (cachedBirthdayYear > toYear) cachedBirthdayYear = toYear;
    if (cachedBirthdayMonth == -1) cachedBirthdayMonth = 12;//set as unselected by default

    // On the first open the year becomes toYear + 1, one past the range, and the month becomes 12,
    // the unselected marker. onDateSet treats either of these as a cleared choice, while a
    // previously chosen year is clamped into the current range.
    MonthAndYearPickerDialogFragment.newInstance(fromYear, toYear, cachedBirthdayYear,
        cachedBirthdayMonth, new DatePickerDialog.OnDateSetListener() {
          @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The picker month is zero-based. Month 4 is accepted and formatted as month 5, and
            // the raw 4 is cached so the next open starts on it.
            if (month != 12 && year >= fromYear && year <= toYear) { //valid data
              birthdayInput.setText(DateUtils.getSlashedMMYYYY(month + 1, year));
              cachedBirthdayMonth = month;
              cachedBirthdayYear = year;
            } else {
              // Resetting both caches to -1 makes the next open start again from the unselected
              // defaults.
              birthdayInput.setText("");
              cachedBirthdayMonth = -1;
              cachedBirthdayYear = -1;
            }
          }
        }).show(getSupportFragmentManager(), "Selecting DOB");
  }

  @OnClick(R.id.input_country) void clickedCountry() {
    // Without a list, the first tap fetches it with a progress dialog, and the dialog appears once
    // the response arrives; later taps reuse the stored list.
    if (districtList == null) getDistrictList(false);
    else {
      showDistrictSelectionDialog(districtList);
    }
  }

  /**
   * User wants to pick up an image from his own album or take a photo.
   * Check for permission first.
   */
  @OnClick(R.id.newMember_photo_input) void selectPhoto() {
    // The picker is shown only when storage permission is already held. Otherwise permission is
    // requested, and onRequestPermissionsResult opens the picker if it is granted.
    if (ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

      photoPicker.show(getSupportFragmentManager());
    } else {
      PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
          PERMISSION_CODE_STORAGE);
    }
  }

  @OnClick(R.id.newMember_submit_button) void submit() {
    final String name = nameInput.getText().toString();
    final String emailAddress = emailInput.getText().toString();
    final String mobile = mobileInput.getText().toString();
    // Any text other than the first gender entry, including an empty field, is sent as "f".
    final String gender =
        genderInput.getText().toString().equals(getResources().getStringArray(
            R.array.newMember_gender_list)[0]) ? "m" : "f";
    final String birthday = birthdayInput.getText().toString();
    final String country = countryInput.getText().toString();
    final String referralCode = referralCodeInput.getText().toString();
    final String optIn1 = checkbox2.isChecked() ? "y" : "n";
    final String optIn2 = checkbox3.isChecked() ? "y" : "n";
    // Adults leave createKid null rather than "n".
    final String createKid = isRegKid ? "y" : null;

    RegisterMemberRequest registerMemberRequest = new RegisterMemberRequest();
    registerMemberRequest.uuid = DeviceUtils.getUUID(this);
    registerMemberRequest.name = name;
    registerMemberRequest.emailAddress = emailAddress;
    registerMemberRequest.mobileNumber = mobile;
    registerMemberRequest.gender = gender;
    registerMemberRequest.birthday = birthday;
    registerMemberRequest.country = country;
    registerMemberRequest.referralCode = referralCode;
    registerMemberRequest.optIn1 = optIn1;
    registerMemberRequest.optIn2 = optIn2;
    registerMemberRequest.createKid = createKid;
    registerMemberRequest.oldCardNo = oldCardNo;

    ProgressDialogSingleton.instance()
        .show(getString(R.string.registration_in_progress));
    // subscribeOn(io) puts both the Base64 encoding and the encryption in flatMap off the main
    // thread; results come back on the main thread.
    Observable.fromCallable(new Callable<String>() {
      @Override public String call() throws Exception {
        // Kept in the field as well so the success handler can cache the same Base64 string.
        propicBase64 = BitmapUtils.bitmapToBase64(savedMemberPhotoLarge);
        return propicBase64;
      }
    })
        .flatMap(new Function<String, ObservableSource<String>>() {
          @Override public ObservableSource<String> apply(String s) throws Exception {
            registerMemberRequest.profilePic = s;

            EncryptedRegisterMemberRequest encryptedRequest =
                registerMemberRequest.encrypt(NewMemberActivity.this);

            // Throwing here sends a failed encryption to the observer's onError, and no request is
            // sent.
            if (encryptedRequest == null) {
              throw new Exception("Failed to encrypt register member request");
            }

            return ConnectionManager.registerMember(PreferenceUtils.getCurrentLanguage
                (NewMemberActivity.this), encryptedRequest);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CEHLObserver(this) {
          // Any exception while handling the response, parsing included, is routed to onError by
          // the catch below.
          @Override public void onNext(String response) {
            try {
              super.onNext(response);

              final String status = ResponseParser.parseSingleString(response, "status");
              // A status other than "ok" shows the server's errorMsg and returns, so nothing is
              // cached and verification does not open.
              if (!status.equals("ok")) { // Unrecoverable error during member reg
                final String errorMsg = ResponseParser.parseSingleString(response, "errorMsg");
                DialogUtils.fastShowNormalTextSimpleDialog(NewMemberActivity.this, errorMsg);
                return;
              }

              // Gender is cached as the displayed label rather than "m"/"f", so
              // fillInSavedDataForUser can put it straight back into the field.
              saveRegistrationData(name, emailAddress, mobile,
                  genderInput.getText().toString(), birthday, country, referralCode,
                  propicBase64, checkbox2.isChecked(), checkbox3.isChecked());
              Intent verifyEmailIntent = new Intent(NewMemberActivity.this,
                  NewMemberVerifyActivity.class);
              if (!isRegKid) startActivityForResult(verifyEmailIntent, 10001);
              else startActivityForResult(verifyEmailIntent, 10002);
            } catch (Exception e) {
              onError(e);
            }
          }
        });
  }

  @OnClick(R.id.newMember_photo_clear_button) void clearPhoto() {
    // Drops the kept bitmap and puts back the placeholder, the hint texts and the hidden clear
    // button.
    savedMemberPhotoLarge = null;
    uploadPhotoHint.setVisibility(View.VISIBLE);
    uploadPhotoOptional.setVisibility(View.VISIBLE);
    clearButton.setVisibility(View.GONE);
    photoInput.setImageResource(R.drawable.btn_upload_photo);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
      @NonNull int[] grantResults) {
    switch (requestCode) {
      // A grant opens the picker. A NullPointerException from showing it produces a long toast and
      // finishes the activity, and a denial only produces a short toast.
      case PERMISSION_CODE_STORAGE: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          try {
            photoPicker.show(getSupportFragmentManager());
          } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_turned_off_permission_reenter),
                Toast.LENGTH_LONG).show();
            finish();
          }
        } else {
          Toast.makeText(this, getString(R.string.permission_not_granted),
              Toast.LENGTH_SHORT).show();
        }
        break;
      }
      // Reached when the picker asked for camera access with PERMISSION_CODE_CAMERA; a grant
      // starts its camera intent directly, and failures there are only logged.
      case PERMISSION_CODE_CAMERA: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          try {
            photoPicker.startCameraIntent();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          Toast.makeText(this, getString(R.string.permission_not_granted),
              Toast.LENGTH_SHORT).show();
        }
      }
    }

    // Only codes this activity did not request reach the superclass.
    if (requestCode != PERMISSION_CODE_STORAGE && requestCode != PERMISSION_CODE_CAMERA) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
      CropImage.ActivityResult result = CropImage.getActivityResult(data);

      // The preview is shown at 505 by 505, while saveLargePhoto separately decodes the same URI
      // at 400 by 400 for upload.
      if (resultCode == RESULT_OK) {
        //resultUri is the resource location of the fresco image, NOT its path
        Uri resultUri = result.getUri();

        uploadPhotoHint.setVisibility(View.GONE);
        uploadPhotoOptional.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
        LayoutUtils.showResizedImageIntoDrawee(photoInput, resultUri, 505, 505);
        saveLargePhoto(resultUri);
      } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
        Exception error = result.getError();
        Toast.makeText(this, getString(R.string.toast_crop_image_error),
            Toast.LENGTH_LONG).show();
      }
    } else if ((requestCode == 10001 || requestCode == 10002) && resultCode == RESULT_OK) {
      setResult(resultCode, data);
      finish();
    }

    // Called for every request code, including those handled above.
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void setupImagePicker() {
    // Flow: the picked image goes to the cropper with a fixed 1:1 aspect ratio and flipping off,
    // and the crop result arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
    photoPicker = new TedBottomPicker.Builder(this)
        .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
          @Override public void onImageSelected(Uri uri) {
            //uri is the resource location of the image, not its path

            //the cropped result is handled in onActivityResult()
            CropImage.activity(uri)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setAllowFlipping(false)
                .start(NewMemberActivity.this);
          }
        })
        .setOnErrorListener(new TedBottomPicker.OnErrorListener() {
          @Override public void onError(String message) {
            Toast.makeText(NewMemberActivity.this, message, Toast.LENGTH_SHORT)
                .show();
          }
        })
        .setCameraPermissionCode(PERMISSION_CODE_CAMERA)
        .create();
  }

  /**
   * Fetches the decoded bitmap of the fresco image uri and keeps it for submission
   */
  private void saveLargePhoto(@Nullable Uri uri) {
    // ResizeOptions lets Fresco downsample toward 400 by 400 while decoding, which keeps the
    // uploaded Base64 smaller.
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
        .setResizeOptions(new ResizeOptions(400, 400))
        .build();

    ImagePipeline imagePipeline = Fresco.getImagePipeline();
    final DataSource<CloseableReference<CloseableImage>> dataSource =
        imagePipeline.fetchDecodedImage(request,
            NewMemberActivity.this);

    // CallerThreadExecutor runs the callbacks on whatever thread delivers the result.
    dataSource.subscribe(new BaseBitmapDataSubscriber() {
      @Override protected void onNewResultImpl(@Nullable Bitmap bitmap) {
        // Intermediate or empty results are skipped; only the final decoded bitmap is kept, as a
        // copy since the pipeline's own goes with the source, which is then closed.
        if (!dataSource.isFinished() || bitmap == null) {
          return;
        }

        savedMemberPhotoLarge = bitmap.copy(bitmap.getConfig(), false);
        dataSource.close();
      }

      @Override protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>>
          dataSource) {
        // On failure the source is closed and savedMemberPhotoLarge keeps its previous value.
        if (dataSource != null) {
          dataSource.close();
        }
      }
    }, CallerThreadExecutor.getInstance());
  }

  private void setupSubmitObservation() {
    // Each text stream emits once on subscribe with the current text and again after every edit,
    // mapped to a VALIDATE_* code.
    nameInputObservable = RxTextView.afterTextChangeEvents(nameInput)
        .map((event) -> validateName());

    emailInputObservable = RxTextView.afterTextChangeEvents(emailInput)
        .map((event) -> validateEmail());

    emailConfirmInputObservable = RxTextView.afterTextChangeEvents(emailConfirmInput)
        .map((event) -> validateEmailConfirm());

    mobileInputObservable = RxTextView.afterTextChangeEvents(mobileInput)
        .map((event) -> validateMobile());

    birthdayInputObservable = RxTextView.afterTextChangeEvents(birthdayInput)
        .map((event) -> validateBirthday());

    referralCodeInputObservable = RxTextView.afterTextChangeEvents(referralCodeInput)
        .map((event) -> validateReferralCode());

    // skipInitialValue holds back this source until the first toggle, and because combineLatest
    // needs every source, the whole validation stream waits for it too.
    checkbox1Observable = RxCompoundButton.checkedChanges(checkbox1)
        .skipInitialValue()
        .map((checked) -> validateTNC());

    // No skipInitialValue here, so picsObservable can emit as soon as it is subscribed.
    checkbox2Observable = RxCompoundButton.checkedChanges(checkbox2);
    checkbox3Observable = RxCompoundButton.checkedChanges(checkbox3);
    checkbox4Observable = RxCompoundButton.checkedChanges(checkbox4);

    // Checking checkbox4 unchecks and disables checkbox2 and checkbox3. Those setChecked calls
    // re-trigger this combiner with the new states. Unchecking checkbox4 re-enables the two boxes
    // but leaves them unchecked.
    picsObservable = Observable.combineLatest(checkbox2Observable,
        checkbox3Observable, checkbox4Observable,
        new Function3<Boolean, Boolean, Boolean, Boolean>() {
          @Override public Boolean apply(Boolean checked2, Boolean checked3,
              Boolean checked4) throws Exception {
            if (checked4) {
              checkbox2.setChecked(false);
              checkbox3.setChecked(false);
            }

            checkbox2.setEnabled(!checked4);
            checkbox3.setEnabled(!checked4);

            return validatePICS();
          }
        });

    // Emits once all eight sources have emitted, then on every later change. The result is true
    // only if all six codes are VALIDATE_OK and both Booleans are true, and it sets the button
    // state.
    validationStream = Observable.combineLatest(
        nameInputObservable,
        emailInputObservable,
        emailConfirmInputObservable,
        mobileInputObservable,
        birthdayInputObservable,
        referralCodeInputObservable,
        checkbox1Observable,
        picsObservable,
        (name, email, emailConfirm, mobile, birthday,
            referralCode, checkbox1Checked, optIn) -> {
          checkbox1Error.setVisibility(checkbox1Checked ? View.GONE : View.VISIBLE);
          picsError.setVisibility(optIn ? View.GONE : View.VISIBLE);

          return (name == VALIDATE_OK && email == VALIDATE_OK && emailConfirm == VALIDATE_OK
              && mobile == VALIDATE_OK && birthday == VALIDATE_OK && referralCode ==
              VALIDATE_OK && checkbox1Checked && optIn);
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override public void accept(Boolean validateOK) throws Exception {
            submitButton.setButtonStatus(validateOK);
          }
        });
  }

  /**
   * Saves the registration data to prevent data loss from user accidentally quitting the app
   */
  private void saveRegistrationData(String name, String email, String mobile, String gender, String dob,
      String country, String referralCode, String photoBase64, boolean checkbox2Checked, boolean checkbox3Checked) {
    // Writes every field plus oldCardNo and isRegKid. The email entry is the one onCreate checks
    // to decide whether to resume a pending registration.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
        (NewMemberActivity.this);
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_name), name).apply();
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_email), email).apply();
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_mobile), mobile).apply();
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_gender), gender).apply();
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_dob), dob).apply();
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_country), country).apply();
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_referral_code), referralCode).apply();
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_photo_base64), photoBase64)
        .apply();
    sharedPreferences.edit().putBoolean(getString(R.string.pref_cached_reg_checkbox_2), checkbox2Checked)
        .apply();
    sharedPreferences.edit().putBoolean(getString(R.string.pref_cached_reg_checkbox_3), checkbox3Checked)
        .apply();
    sharedPreferences.edit().putString(getString(R.string.pref_cached_reg_old_card_no), oldCardNo)
        .apply();
    sharedPreferences.edit().putBoolean(getString(R.string.pref_cached_reg_isRegKid), isRegKid)
        .apply();
  }

  private void fillInSavedDataForUser() {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
        (NewMemberActivity.this);
    // Missing keys come back as empty strings, so a field with nothing cached is left empty.
    nameInput.setText(sharedPreferences.getString(getString(R.string.pref_cached_reg_name), ""));
    emailInput.setText(sharedPreferences.getString(getString(R.string.pref_cached_reg_email), ""));
    mobileInput.setText(sharedPreferences.getString(getString(R.string.pref_cached_reg_mobile), ""));
    genderInput.setText(sharedPreferences.getString(getString(R.string.pref_cached_reg_gender), ""));
    birthdayInput.setText(sharedPreferences.getString(getString(R.string.pref_cached_reg_dob), ""));
    countryInput.setText(sharedPreferences.getString(getString(R.string.pref_cached_reg_country), ""));
    referralCodeInput.setText(sharedPreferences.getString(getString(R.string.pref_cached_reg_referral_code), ""));
    savedMemberPhotoLarge = BitmapUtils.base64ToBitmap(
        sharedPreferences.getString(getString(R.string.pref_cached_reg_photo_base64), ""));

    // No scheduler is set, so the bitmap-to-file conversion runs synchronously during this call.
    // RxJava 2 forbids null emissions, so Constants.RX.NULL signals that no URI was produced.
    imageConversionStream = Observable.fromCallable(new Callable<Object>() {
      @Override public Object call() throws Exception {
        Uri uri = BitmapUtils.bitmapToUri(NewMemberActivity.this, savedMemberPhotoLarge);

        if (uri == null) {
          return Constants.RX.NULL;
        } else {
          // Recorded so clearImageCache can delete the temporary file in onDestroy.
          imageFileCache.add(uri);
          return uri;
        }
      }
    })
        .subscribe(new Consumer<Object>() {
          @Override public void accept(Object result) throws Exception {

            if (result == Constants.RX.NULL) return;

            Uri uri = (Uri) result;

            photoInput.setImageURI(uri);

            uploadPhotoHint.setVisibility(View.GONE);
            uploadPhotoOptional.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
          }
        });

    checkbox2.setChecked(
        sharedPreferences.getBoolean(getString(R.string.pref_cached_reg_checkbox_2), false));
    checkbox3.setChecked(
        sharedPreferences.getBoolean(getString(R.string.pref_cached_reg_checkbox_3), false));
    // Overrides the values set in onCreate with the cached ones; a missing card number becomes ""
    // and a missing kid flag becomes false.
    oldCardNo = sharedPreferences.getString(getString(R.string.pref_cached_reg_old_card_no), "");
    isRegKid = sharedPreferences.getBoolean(getString(R.string.pref_cached_reg_isRegKid), false);
  }

  /**
   * The uris of any profile pictures saved are here.
   *
   * @return always true
   */
  private boolean clearImageCache() {
    // Deletes each recorded file separately, so one failure does not stop the rest.
    for (int i = 0; i < imageFileCache.size(); i++) {
      try {
        BitmapUtils.deleteFileFromMediaStore(getContentResolver(), imageFileCache.get(i));
      } catch (Exception e) {
        //ignored, a file left behind is not critical
      }
    }

    return true;
  }

  private void setupFocusChangeListeners() {
    // Errors appear when a field loses focus, not while typing. The name listener also switches
    // between the inline and floating hints on every focus change.
    nameInput.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        toggleEditTextError(validateName(), nameInputContainer, nameInput,
            getString(R.string.newMember_error_name_invalid));
      }
      toggleNameHint(hasFocus);
    });

    emailInput.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        toggleEditTextError(validateEmail(), emailInputContainer, emailInput,
            getString(R.string.newMember_error_email_address_invalid_format));
      }
    });

    emailConfirmInput.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        toggleEditTextError(validateEmailConfirm(), emailConfirmInputContainer,
            emailConfirmInput, getString(R.string.newMember_error_email_addresses_not_match));
      }
    });

    mobileInput.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        toggleEditTextError(validateMobile(), mobileInputContainer, mobileInput,
            getString(R.string.newMember_error_mobile_invalid));
      }
    });

    // The birthday field has no focus check; any text change just clears its error.
    birthdayInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        cancelRemindingEditText(birthdayInputContainer);
      }
    });

    referralCodeInput.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        toggleEditTextError(validateReferralCode(), referralCodeInputContainer, referralCodeInput,
            getString(R.string.newMember_error_referral_code_invalid));
      }
    });
  }

  /**
   * For the "Logical AND" validation, if Logical AND didn't happen at the combineLatest(),
   * then we can trigger error manually here.
   */
  private void validateAllInputs() {
    // Birthday is not checked here because validateBirthday always returns OK. validateTNC and
    // validatePICS show their own error views.
    toggleEditTextError(validateName(), nameInputContainer, nameInput,
        getString(R.string.newMember_error_name_invalid));
    toggleEditTextError(validateEmail(), emailInputContainer, emailInput,
        getString(R.string.newMember_error_email_address_invalid_format));
    toggleEditTextError(validateEmailConfirm(), emailConfirmInputContainer,
        emailConfirmInput, getString(R.string.newMember_error_email_addresses_not_match));
    toggleEditTextError(validateMobile(), mobileInputContainer, mobileInput,
        getString(R.string.newMember_error_mobile_invalid));
    toggleEditTextError(validateReferralCode(), referralCodeInputContainer, referralCodeInput,
        getString(R.string.newMember_error_referral_code_invalid));

    validateTNC();
    validatePICS();

    // Scrolls to the top, where the first fields and their errors sit.
    rootScrollView.smoothScrollTo(0, 0);
  }

  /**
   * Validates if name is only eligibly from English.
   * Allows: Aa-Zz and special marks in the brackets: [ '-,.]
   * For more special marks, edit here
   *
   * @return see constants: VALIDATE_OK - VALIDATE_INVALID
   */
  private @Constants.NewMemberInputValidation int validateName() {
    // Only ASCII letters, space, apostrophe, hyphen, comma and period are accepted. "Ann
    // O'Neil-Lee" gives OK, while "José" or "R2" gives INVALID.
    if (nameInput.getText().toString().isEmpty()) return VALIDATE_EMPTY;
    if (!nameInput.getText()
        .toString()
        .matches("[abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ '\\-,.]+")) {
      return VALIDATE_INVALID;
    }

    return VALIDATE_OK;
  }

  /**
   * see constants: VALIDATE_OK - VALIDATE_INVALID
   */
  private @Constants.NewMemberInputValidation int validateEmail() {
    if (emailInput.getText().toString().isEmpty()) return VALIDATE_EMPTY;
    // Uses Android's built-in email address pattern on the raw text.
    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailInput.getText())
        .matches()) return VALIDATE_INVALID;

    return VALIDATE_OK;
  }

  /**
   * see constants: VALIDATE_OK - VALIDATE_INVALID
   */
  private @Constants.NewMemberInputValidation int validateEmailConfirm() {
    if (emailConfirmInput.getText().toString().isEmpty()) return VALIDATE_EMPTY;
    if (!emailInput.getText().toString().equals(emailConfirmInput.getText().toString())) {
      return VALIDATE_INVALID;
    }

    return VALIDATE_OK;
  }

  /**
   * see constants: VALIDATE_OK - VALIDATE_INVALID
   */
  private @Constants.NewMemberInputValidation int validateMobile() {
    String mobile = mobileInput.getText().toString();

    if (mobile.isEmpty()) return VALIDATE_EMPTY;

    // Eight digits are accepted unless they start with 999, 666, 0, 1, 2 or 3: "91234567" gives OK
    // and "21234567" gives INVALID. Eleven characters must start with 1: "13812345678" gives OK.
    // Any other length, such as nine, gives INVALID.
    if (mobile.length() == 8) {
      if (mobile.startsWith("999") || mobile.startsWith("666")) return VALIDATE_INVALID;
      if (mobile.startsWith("0") || mobile.startsWith("1") || mobile.startsWith("2")
          || mobile.startsWith("3")) return VALIDATE_INVALID;
    } else if (mobile.length() == 11) {
      if (!mobile.startsWith("1")) return VALIDATE_INVALID;
    } else return VALIDATE_INVALID;

    return VALIDATE_OK;
  }

  /**
   * see constants: VALIDATE_OK - VALIDATE_INVALID
   */
  private @Constants.NewMemberInputValidation int validateBirthday() {
    final String string = birthdayInput.getText().toString();
    // String.split drops trailing empty parts, so only text with nothing before the slash yields
    // two parts with an empty first one and gets cleared. The result is OK in every case, since
    // birthday is optional.
    String[] split = string.split("/");
    if (string.isEmpty()) return VALIDATE_OK;
    if (split.length == 2 && (split[0].isEmpty() || split[1].isEmpty())) {
      birthdayInput.setText("");
    }
    return VALIDATE_OK;
  }

  /**
   * see constants: VALIDATE_OK - VALIDATE_INVALID
   */
  private @Constants.NewMemberInputValidation int validateReferralCode() {
    // Empty is OK because the code is optional. One to six characters give INVALID, and seven or
    // more give OK: "ABC12" fails and "ABC1234" passes.
    if (referralCodeInput.getText().length() != 0 && referralCodeInput.getText().length() < 7) {
      return VALIDATE_INVALID;
    }
    return VALIDATE_OK;
  }

  /**
   * See if tnc is accepted
   */
  private boolean validateTNC() {
    // Updates its error label as a side effect, so calling it also refreshes the terms error.
    checkbox1Error.setVisibility(checkbox1.isChecked() ? View.GONE : View.VISIBLE);

    return checkbox1.isChecked();
  }

  /**
   * See if user chose at least one of the PICS options
   */
  private boolean validatePICS() {
    // Any one of the three boxes is enough; the error label is updated to match.
    if (!checkbox2.isChecked() && !checkbox3.isChecked() && !checkbox4.isChecked()) {
      picsError.setVisibility(View.VISIBLE);

      return false;
    } else {
      picsError.setVisibility(View.GONE);

      return true;
    }
  }

  /**
   * See constants: VALIDATE_OK - VALIDATE_INVALID
   */
  private void toggleEditTextError(@Constants.NewMemberInputValidation int validated,
      @NonNull TextInputLayout inputLayout, @NonNull EditText editText, String invalidMessage) {
    // VALIDATE_OK and any unknown value both fall through to clearing the error.
    switch (validated) {
      case VALIDATE_EMPTY:
        inputLayout.setErrorEnabled(true);
        inputLayout.setError(getString(R.string.newMember_empty_popup));
        break;
      case VALIDATE_INVALID:
        inputLayout.setErrorEnabled(true);
        inputLayout.setError(invalidMessage);
        break;
      case VALIDATE_OK:
      default:
        cancelRemindingEditText(inputLayout);
        break;
    }
  }

  private void cancelRemindingEditText(TextInputLayout inputLayout) {
    // Clearing the text and disabling the error also removes the space reserved below the field.
    inputLayout.setError("");
    inputLayout.setErrorEnabled(false);
  }

  private void toggleNameHint(boolean hasFocus) {
    // With a valid name the hints stay as they are. Otherwise focus or a showing error moves the
    // full hint into the container's floating label, and losing focus with no error puts the
    // inline spannable hint back.
    if (validateName() == VALIDATE_OK) return; //if name is valid, the hint is left unchanged
    if (hasFocus || nameInputContainer.isErrorEnabled()) {
      nameInput.setHint("");
      nameInputContainer.setHint(
          getString(R.string.newMember_name_hint) + " " + getString(R.string.newMember_name_hint_hint));
    } else {
      nameInput.setHint(getSpannableNameHint());
      nameInputContainer.setHint("");
    }
  }

  private CharSequence getSpannableNameHint() {
    // The suffix is sized absolutely from the font_size_1 dimension in pixels, and the
    // SpannableString keeps that span when concatenated.
    Spannable spannable = new SpannableString(getString(R.string.newMember_name_hint_hint));
    int fontSize = getResources().getDimensionPixelSize(R.dimen.font_size_1);
    spannable.setSpan(
        new AbsoluteSizeSpan(fontSize),
        0, spannable.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    return TextUtils.concat(
        getString(R.string.newMember_name_hint),
        " ",
        spannable);
  }

  private void preventScrollViewResetFocus() {
    // FOCUS_BEFORE_DESCENDANTS lets the scroll view take focus itself. Requesting focus on touch
    // can then move focus off the current EditText, which fires its focus-loss validator.
    // Returning false lets the touch still scroll.
    rootScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    rootScrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        v.requestFocusFromTouch();
        return false;
      }
    });
  }

  /**
   * Gets district list
   * will either display up a progress dialog or be done regardless in the background
   */
  private void getDistrictList(final boolean isSilent) {
    // With isSilent the fetch shows no progress dialog and no error dialog, and only stores the
    // list.
    if (!isSilent) ProgressDialogSingleton.instance().show(
        getString(R.string.newMember_getting_district_list));

    ConnectionManager.getDistrictList(PreferenceUtils.getCurrentLanguage(this),
        DeviceUtils.getUUID(this))
        .subscribe(new CEHLObserver(this) {
          @Override public void onNext(String response) {
            try {
              // Must come before super.onNext so the observer knows not to show an error dialog
              // for this silent request.
              if (isSilent) dontShowErrorDialog();
              super.onNext(response);
              // Stored even on a silent fetch, so a later clickedCountry call skips the network.
              districtList = ResponseParser.parseArrayInDataObject(response, String[].class,
                  "districtList");
              if (!isSilent) showDistrictSelectionDialog(districtList);
            } catch (Exception e) {
              onError(e);
            }
          }
        });
  }

  private void showDistrictSelectionDialog(ArrayList<String> districtList) {
    // The chosen index picks the district text. Focus then moves to the referral code field, the
    // next input.
    DistrictSelectionDialogFragment.newInstance(districtList, (dialog, which) -> {
      countryInput.setText(districtList.get(which));
      referralCodeInput.requestFocus();
      referralCodeInput.performClick();
    })
        .show(getSupportFragmentManager(), "Selecting District");
  }

  private @NonNull
  String switchGenderFromSingleChar(String gender) {
    // Maps the one-letter gender code from an OldMember to the localized label; any other code
    // gives an empty string.
    switch (gender) {
      case "m":
        return getString(R.string.newMember_gender_male);
      case "f":
        return getString(R.string.newMember_gender_female);
      default:
        return "";
    }
  }

  /**
   * Lists the gender labels from the same array submit compares against; the listener is kept in a
   * field rather than in fragment arguments.
   */
  public static class GenderSelectionDialogFragment extends DialogFragment {
    private DialogInterface.OnClickListener callback;

    public static GenderSelectionDialogFragment newInstance(
        DialogInterface.OnClickListener callback) {
      GenderSelectionDialogFragment instance = new GenderSelectionDialogFragment();
      // Set only through newInstance; a fragment rebuilt by the system keeps it null, which
      // onCreate checks.
      instance.callback = callback;

      return instance;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Rebuilt by the system (e.g. on rotation) it has no callback: it closes, and the field
      // opens it again.
      if (callback == null) {
        setShowsDialog(false);
        dismiss();
      }
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      // setItems passes the tapped index to the callback, which the activity uses to look up the
      // label.
      return new AlertDialog.Builder(getActivity())
          .setTitle(R.string.newMember_select_gender_title)
          .setItems(R.array.newMember_gender_list, callback)
          .create();
    }
  }

  /**
   * Same pattern as the gender dialog, but it also carries the district list it displays, set only
   * through newInstance.
   */
  public static class DistrictSelectionDialogFragment extends DialogFragment {
    private DialogInterface.OnClickListener callback;
    private ArrayList<String> districtList;

    public static DistrictSelectionDialogFragment newInstance(ArrayList<String> districtList,
        DialogInterface.OnClickListener callback) {
      DistrictSelectionDialogFragment instance = new DistrictSelectionDialogFragment();
      instance.callback = callback;
      instance.districtList = districtList;

      return instance;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Rebuilt by the system (e.g. on rotation) it has no list or callback: it closes, and the
      // field opens it again.
      if (callback == null) {
        setShowsDialog(false);
        dismiss();
      }
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The ArrayList is copied into an array for setItems, so the callback index matches the list
      // position used by showDistrictSelectionDialog.
      return new AlertDialog.Builder(getActivity())
          .setTitle(R.string.newMember_select_country_title)
          .setItems(districtList.toArray(new String[districtList.size()]), callback)
          .create();
    }
  }
}
