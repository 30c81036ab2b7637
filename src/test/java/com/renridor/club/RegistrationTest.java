/*
 * Registers members from the login screen: a new member with a cropped photo, and an old card
 * holder found by card number and first name. Each goes through the form, the emailed-code screen
 * and back. Activity results are passed by hand: tapFor keeps each request intent, and handBack or
 * receiveResult returns the later screen's result to its caller. The server's member record is
 * then read to check the saved fields, the bound device and the square uploaded photo. Further
 * tests cover the form's checks, the district dialog across a screen turn, and a reopened
 * registration with a resent code.
 */
package com.renridor.club;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonObject;
import com.renridor.AppRun;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.club.NewMemberActivity;
import com.renridor.activities.club.NewMemberVerifyActivity;
import com.renridor.activities.club.OldMemberLoginActivity;
import com.renridor.utils.PreferenceUtils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 (new member) and J7 (first login of an old card): the form, the RSA-encrypted regMember, the code. */
public class RegistrationTest extends AppRun {
    private static final String EMAIL = "siufan@example.com";

    @Test
    public void newMemberRegistersWithAPhotoAndTheEmailedCode() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The request intent is kept so the form's result can be handed back to login at the end.
        Intent formRequest = tapFor(login, R.id.login_new_member_button);
        NewMemberActivity form = follow(NewMemberActivity.class);
        fill(form, "Ho Siu Fan", EMAIL, "51234567");
        tap(form, R.id.input_birthday);
        AlertDialog dob = (AlertDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Selecting DOB")).getDialog();
        List<NumberPicker> wheels = findAll(dob.getWindow().getDecorView(), NumberPicker.class);
        // Month wheel 4 and year 1990 come back on the server as dob 05/1990.
        wheels.get(0).setValue(4);
        wheels.get(1).setValue(1990);
        tap(dob.getButton(AlertDialog.BUTTON_POSITIVE));
        // Ticking this box gives optIn1 "y" in the saved record; optIn2 stays "n".
        tap(form, R.id.newMember_checkbox_2);

        // The photo: the gallery's answer goes to the picker, the 1:1 crop screen's to the form.
        File photo = new File(app().getCacheDir(), "me.png");
        // The picture is 300 by 200, not square, so a square upload shows the crop was applied.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(form, R.id.newMember_photo_input);
        for (TextView tile : findAll(((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("TedBottomPicker")).getView(), TextView.class)) {
            if (tile.getText().toString().equals("Gallery")) tap(tile);
        }
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer carries the saved file's URI back to the form.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // peek keeps the crop request, so the crop result can be returned to the form with it.
        Intent cropRequest = shadowOf(app()).peekNextStartedActivity();
        CropImageActivity crop = follow(CropImageActivity.class);
        List<Button> cropButtons = findAll(crop.getWindow().getDecorView(), Button.class);
        // The last button found on the crop screen is taken as the one that finishes the crop.
        tap(cropButtons.get(cropButtons.size() - 1));
        shadowOf(form).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Uri cropped = shadowOf(crop).getResultIntent().getParcelableExtra("crop_result_uri");
        // The lookup matches only a request with this source and 400×400 resize. The wait passes
        // once such a bitmap is in the memory cache.
        ImageRequest decoded = ImageRequestBuilder.newBuilderWithSource(cropped).setResizeOptions(new ResizeOptions(400, 400)).build();
        waitUntil("photo decoded", () -> Fresco.getImagePipeline().isInBitmapMemoryCache(decoded));
        // The pipeline lets its bitmap go when its cache is cleared; the form keeps a copy of its own.
        Fresco.getImagePipeline().clearMemoryCaches();
        assertTrue(form.findViewById(R.id.newMember_photo_clear_button).isShown());

        NewMemberVerifyActivity verify = submit(form);
        type(verify, R.id.verify_code_input, server.lastCode(EMAIL));
        tap(verify, R.id.verify_submit);
        waitUntil("verified", verify::isFinishing);
        handBack(verify, form);
        // Results unwind one screen at a time: code screen to form, then form to login with the
        // request kept earlier.
        handBack(form, login, formRequest);
        assertEquals(ClubActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        JsonObject member = server.member(EMAIL);
        assertEquals(member.get("id").getAsString(), server.memberOfDevice(uuid()));
        assertTrue(PreferenceUtils.getLoggedIn(app()));
        // The fields are joined so one assertion shows them all: gender "f" from item 1, district
        // "Kowloon" from item 1, and the opt-ins "y|n".
        assertEquals("Ho Siu Fan|f|05/1990|Kowloon|51234567|y|n", member.get("name").getAsString() + "|" + member.get("gender").getAsString()
                + "|" + member.get("dob").getAsString() + "|" + member.get("country").getAsString() + "|" + member.get("mobileNumber").getAsString()
                + "|" + member.get("optIn1").getAsString() + "|" + member.get("optIn2").getAsString());
        byte[] upload = server.upload(member.get("profilePic").getAsString());
        Bitmap uploaded = BitmapFactory.decodeByteArray(upload, 0, upload.length);
        // The uploaded photo's width must equal its height, as the 1:1 crop gives.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
    }

    @Test
    public void oldCardHolderFindsTheirCardAndRegistersIt() {
        LoginActivity login = launch(LoginActivity.class);
        Intent searchRequest = tapFor(login, R.id.login_first_time_login_button);
        OldMemberLoginActivity search = follow(OldMemberLoginActivity.class);
        tap(search, R.id.submit_button);
        // The empty card number is caught on screen before any search.
        assertEquals("This field is required", error(search, R.id.firstTimeLogin_cardno_input_container));
        type(search, R.id.firstTimeLogin_cardno_input, "A1234567");
        type(search, R.id.firstTimeLogin_registered_firstName_input, "Mei Ling");
        Intent formRequest = tapFor(search, R.id.submit_button, "card found");
        NewMemberActivity form = follow(NewMemberActivity.class);
        // The form opens filled from the found card record: name, the e-mail twice, mobile, gender
        // and birth month.
        assertTrue(screenText(form).contains("Cheung Mei Ling\nmeiling@example.com\nmeiling@example.com\n91234567\nFemale\n05/1980\n"));
        pickDistrict(form, 2);
        tap(form, R.id.newMember_checkbox_1);
        // Box 1 is the required terms box. Box 4 declines promotions, so both opt-ins save as "n".
        tap(form, R.id.newMember_checkbox_4);

        NewMemberVerifyActivity verify = submit(form);
        type(verify, R.id.verify_code_input, server.lastCode("meiling@example.com"));
        tap(verify, R.id.verify_submit);
        waitUntil("verified", verify::isFinishing);
        handBack(verify, form);
        handBack(form, search, formRequest);
        handBack(search, login, searchRequest);
        assertEquals(ClubActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        JsonObject member = server.member("meiling@example.com");
        assertEquals(member.get("id").getAsString(), server.memberOfDevice(uuid()));
        assertEquals("A1234567", member.get("oldCardNo").getAsString());
        // The old card's 450 points carry over to the new member.
        assertEquals(450, member.get("point").getAsInt());
        assertEquals("n|n", member.get("optIn1").getAsString() + "|" + member.get("optIn2").getAsString());
    }

    @Test
    public void newMemberFormChecksEachFieldWithItsMessageAndTheStandInRefusesARegisteredEmail() {
        NewMemberActivity form = launch(NewMemberActivity.class);
        tap(form, R.id.newMember_submit_button);
        String required = "This field is required";
        assertEquals(required, error(form, R.id.input_name_container));
        assertEquals(required, error(form, R.id.input_email_container));
        assertEquals(required, error(form, R.id.input_email_confirm_container));
        assertEquals(required, error(form, R.id.input_mobile_container));
        // The referral code may be left empty without an error.
        assertNull(error(form, R.id.input_referral_code_container));
        assertTrue(form.findViewById(R.id.newMember_checkbox_1_error).isShown());
        assertTrue(form.findViewById(R.id.newMember_pics_error).isShown());

        type(form, R.id.input_name, "José Chan");
        type(form, R.id.input_email, "member@");
        type(form, R.id.input_email_confirm, "member@example.com");
        type(form, R.id.input_mobile, "21234567");
        type(form, R.id.input_referral_code, "CHAN12");
        tap(form, R.id.newMember_submit_button);
        // "José Chan" is refused while "Mary-Ann O'Neil" passes later, so hyphens and apostrophes
        // are accepted but this accented letter is not.
        assertEquals("Please enter a valid name", error(form, R.id.input_name_container));
        assertEquals("Please enter a valid email address", error(form, R.id.input_email_container));
        assertEquals("The email addresses do not match", error(form, R.id.input_email_confirm_container));
        assertEquals("Please enter a valid mobile number", error(form, R.id.input_mobile_container));
        assertEquals("Please enter a valid referral code", error(form, R.id.input_referral_code_container));
        // All four are refused: prefixes 999 and 666, seven digits, and eleven digits starting
        // 238. "13800000000" is accepted further down.
        for (String mobile : new String[]{"99912345", "66612345", "2345678", "23800000000"}) {
            type(form, R.id.input_mobile, mobile);
            tap(form, R.id.newMember_submit_button);
            assertEquals(mobile, "Please enter a valid mobile number", error(form, R.id.input_mobile_container));
        }

        // Ticking "no promotions" unticks and disables the two opt-ins.
        tap(form, R.id.newMember_checkbox_2);
        tap(form, R.id.newMember_checkbox_4);
        assertFalse(((android.widget.CheckBox) form.findViewById(R.id.newMember_checkbox_2)).isChecked());
        assertFalse(form.findViewById(R.id.newMember_checkbox_2).isEnabled());
        assertFalse(form.findViewById(R.id.newMember_checkbox_3).isEnabled());
        // Once a promotions choice is made its error stays hidden.
        assertFalse(form.findViewById(R.id.newMember_pics_error).isShown());

        // The referral field is cleared because its last value was refused.
        type(form, R.id.input_referral_code, "");
        fill(form, "Mary-Ann O'Neil", "member@example.com", "13800000000");
        // Full alpha shows the submit button as ready once every field is valid.
        assertEquals(1f, form.findViewById(R.id.newMember_submit_button).getAlpha(), 0f);
        tap(form, R.id.newMember_submit_button);
        waitUntil("refused", () -> dialogText(form, "Simple Dialog") != null);
        assertTrue(dialogText(form, "Simple Dialog").contains("This e-mail address is already registered. Please log in."));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // After the refusal no code screen starts and no registration e-mail is kept.
        assertEquals("", cachedEmail());
    }

    @Test
    public void aDistrictListOpenWhenTheScreenTurnsClosesWithIt() {
        // A controller is kept so the screen can be recreated as if turned.
        ActivityController<NewMemberActivity> screen = Robolectric.buildActivity(NewMemberActivity.class).setup();
        tap(screen.get(), R.id.input_country);
        waitUntil("districts", () -> screen.get().getSupportFragmentManager().findFragmentByTag("Selecting District") != null);
        screen.recreate();
        NewMemberActivity turned = screen.get();
        // No district dialog survives the recreate, and a new pick still works: item 2 is New
        // Territories.
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("Selecting District"));
        pickDistrict(turned, 2);
        assertEquals("New Territories", text(turned, R.id.input_country));
    }

    @Test
    public void reopenedRegistrationGoesToItsCodeAndResendReplacesTheCode() {
        NewMemberActivity form = launch(NewMemberActivity.class);
        fill(form, "Ho Siu Fan", EMAIL, "51234567");
        tap(form, R.id.newMember_checkbox_3);
        submit(form);
        // The first code is kept to show it stops working once a second one is sent.
        String first = server.lastCode(EMAIL);

        // The app is closed on the code screen and the registration opened again.
        NewMemberActivity reopened = launch(NewMemberActivity.class);
        // The form reopens with the earlier name and e-mail, then starts the code screen for that
        // registration.
        assertTrue(screenText(reopened).contains("Ho Siu Fan\n" + EMAIL + "\n"));
        NewMemberVerifyActivity verify = follow(NewMemberVerifyActivity.class);
        tap(verify, R.id.verify_resend_button_text);
        assertTrue(dialogText(verify, "Resend Confirmation").contains("Send the verification code again to " + EMAIL + "?"));
        tap(((DialogFragment) verify.getSupportFragmentManager().findFragmentByTag("Resend Confirmation")).getDialog().findViewById(R.id.dialog_positive_button));
        waitUntil("resent", () -> verify.getString(R.string.resend_email_success).equals(ShadowToast.getTextOfLatestToast()));
        // Confirming the resend sends a second mail to the same address.
        assertEquals(2, server.outbox(EMAIL).size());

        type(verify, R.id.verify_code_input, "12345");
        tap(verify, R.id.verify_submit);
        assertEquals("The verification code is incorrect", error(verify, R.id.verify_code_input_container));
        // If the resent code happens to equal the first, the stale-code check is skipped, since
        // the first code would then still work.
        if (!first.equals(server.lastCode(EMAIL))) {
            type(verify, R.id.verify_code_input, first);
            tap(verify, R.id.verify_submit);
            waitUntil("stale code refused", () -> dialogText(verify, "Simple Dialog") != null);
            assertTrue(dialogText(verify, "Simple Dialog").contains("The verification code is incorrect."));
            assertNull(server.memberOfDevice(uuid()));
        }
        type(verify, R.id.verify_code_input, server.lastCode(EMAIL));
        tap(verify, R.id.verify_submit);
        waitUntil("verified", verify::isFinishing);
        assertEquals(server.member(EMAIL).get("id").getAsString(), server.memberOfDevice(uuid()));
        // The kept e-mail is cleared once verification succeeds.
        assertEquals("", cachedEmail());
    }

    // ---- the form

    private void fill(NewMemberActivity form, String name, String email, String mobile) {
        type(form, R.id.input_name, name);
        type(form, R.id.input_email, email);
        type(form, R.id.input_email_confirm, email);
        type(form, R.id.input_mobile, mobile);
        // Gender item 1 and district item 1 save as "f" and "Kowloon"; box 1 is the required terms
        // box.
        tap(form, R.id.input_gender);
        pick(form, "Selecting Gender", 1);
        pickDistrict(form, 1);
        tap(form, R.id.newMember_checkbox_1);
    }

    private void pickDistrict(NewMemberActivity form, int item) {
        tap(form, R.id.input_country);
        // The district dialog shows up only after a wait, so pick runs once its fragment exists.
        waitUntil("districts", () -> form.getSupportFragmentManager().findFragmentByTag("Selecting District") != null);
        pick(form, "Selecting District", item);
    }

    /** Submits the form; the stand-in decrypts the registration and sends a code; the code screen opens. */
    private NewMemberVerifyActivity submit(NewMemberActivity form) {
        tap(form, R.id.newMember_submit_button);
        waitUntil("code screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow(NewMemberVerifyActivity.class);
    }

    private String cachedEmail() {
        // Defaults to an empty string, so a cleared key and a missing key read the same.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("pref_cached_reg_email", "");
    }

    // ---- taps and results

    private Intent tapFor(Activity activity, int id) {
        // Uses a generic wait label for screens opened without a name of their own.
        return tapFor(activity, id, "a screen");
    }

    private Intent tapFor(Activity activity, int id, String what) {
        tap(activity, id);
        waitUntil(what, () -> shadowOf(app()).peekNextStartedActivity() != null);
        // peek, not get, leaves the intent queued so follow can still open its screen.
        return shadowOf(app()).peekNextStartedActivity();
    }
}
