/*
 * Logs a member in by the code emailed to their address and checks that the device ends up bound
 * to the member on the server. Also checks the form's local messages, the server's refusals of an
 * unknown address and a wrong code, and the logout that follows when the server answers a member
 * call with 99.
 */
package com.renridor.club;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.renridor.AppRun;
import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.club.PointRecordActivity;
import com.renridor.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: login by a code sent to the member's e-mail address, and the session's expiry (logout: SettingsTest). */
public class LoginTest extends AppRun {
    private static final String EMAIL = "member@example.com";

    @Test
    public void memberLogsInWithTheEmailedCode() {
        MainActivity home = launch(MainActivity.class);
        // The landing page's VIP tile leads to the login screen.
        tap(home, R.id.fl_landing_vip);
        LoginActivity login = follow(LoginActivity.class);
        tap(login, R.id.login_login_button);
        type(login, R.id.login_email_input, EMAIL);
        tap(login, R.id.login_submit);
        waitUntil("code step", () -> login.findViewById(R.id.login_code_input).isShown());
        // The resend must put a second mail in the outbox, and the code typed next is taken from
        // the latest of the two.
        tap(login, R.id.login_resend_button_text);
        waitUntil("second code", () -> server.outbox(EMAIL).size() == 2);
        waitUntil("resent", () -> login.getString(R.string.resend_email_success).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_code_input, server.lastCode(EMAIL));
        tap(login, R.id.login_submit);
        waitUntil("logged in", login::isFinishing);
        // The server now binds this device's uuid to member M0000001, and the club screen is the
        // next one started.
        assertEquals("M0000001", server.memberOfDevice(uuid()));
        assertTrue(PreferenceUtils.getLoggedIn(app()));
        assertEquals(ClubActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Member calls now succeed: the home page fetches the member's profile.
        CEHLApplication.memberProfile = null;
        launch(MainActivity.class);
        waitUntil("profile", () -> CEHLApplication.memberProfile != null);
        assertEquals("Chan Tai Man", CEHLApplication.getMemberDetail().getName());
    }

    @Test
    public void loginRefusesAnEmptyOrUnknownAddressAndAWrongCode() {
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.login_login_button);
        tap(login, R.id.login_submit);
        // An empty address gets the required message; a malformed one gets the format message.
        assertEquals("This field is required", error(login, R.id.login_email_input_container));
        type(login, R.id.login_email_input, "member@");
        tap(login, R.id.login_submit);
        assertEquals("Please enter a valid email address", error(login, R.id.login_email_input_container));
        type(login, R.id.login_email_input, "nobody@example.com");
        tap(login, R.id.login_submit);
        waitUntil("unknown address", () -> dialogText(login, "Simple Dialog") != null);
        assertTrue(dialogText(login, "Simple Dialog").contains("This e-mail address is not registered."));
        dismiss(login, "Simple Dialog");
        // An unknown address leaves the form at the address step.
        assertFalse(login.findViewById(R.id.login_code_input).isShown());

        type(login, R.id.login_email_input, EMAIL);
        tap(login, R.id.login_submit);
        waitUntil("code step", () -> login.findViewById(R.id.login_code_input).isShown());
        // Five digits are refused on screen with no wait, while a six-digit code goes to the
        // server.
        type(login, R.id.login_code_input, "12345");
        tap(login, R.id.login_submit);
        assertEquals("The verification code is incorrect", error(login, R.id.login_email_code_container));
        // Chooses a six-digit code that surely differs from the one issued: 111111 if the issued
        // code is 000000, else 000000.
        String wrong = server.lastCode(EMAIL).equals("000000") ? "111111" : "000000";
        type(login, R.id.login_code_input, wrong);
        tap(login, R.id.login_submit);
        waitUntil("wrong code", () -> dialogText(login, "Simple Dialog") != null);
        assertTrue(dialogText(login, "Simple Dialog").contains("The verification code is incorrect."));
        // After the refusal nothing is bound to the device, the app is not logged in and the login
        // screen stays open.
        assertNull(server.memberOfDevice(uuid()));
        assertFalse(PreferenceUtils.getLoggedIn(app()));
        assertFalse(login.isFinishing());

        // Back from the code step returns to the buttons; logging in again starts at the address.
        login.onBackPressed();
        assertTrue(login.findViewById(R.id.login_login_button).isShown());
        tap(login, R.id.login_login_button);
        assertTrue(login.findViewById(R.id.login_email_input).isEnabled());
        assertFalse(login.findViewById(R.id.login_code_input).isShown());
    }

    @Test
    public void aMemberCallAnswered99LogsOutAndReopensLogin() throws Exception {
        loginAs(EMAIL);
        // The stand-in restarts and forgets the session, so member calls from this phone answer 99.
        server.reset();
        PointRecordActivity records = launch(PointRecordActivity.class);
        waitUntil("session expired", () -> dialogText(records, "Session Expired") != null);
        assertTrue(dialogText(records, "Session Expired").contains("Your session has expired."));
        DialogFragment dialog = (DialogFragment) records.getSupportFragmentManager().findFragmentByTag("Session Expired");
        // The dialog cannot be cancelled, so the member can only leave it through the button that
        // logs out.
        assertFalse(dialog.isCancelable());
        tap(dialog.getDialog().findViewById(R.id.dialog_positive_button));
        assertFalse(PreferenceUtils.getLoggedIn(app()));
        assertNull(CEHLApplication.memberProfile);
        // peek leaves the intent queued for follow. The home intent must ask to reopen login and
        // clear the task.
        Intent home = shadowOf(app()).peekNextStartedActivity();
        assertTrue(home.getBooleanExtra("reopen_login", false));
        assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        follow(MainActivity.class);
        follow(LoginActivity.class);
    }

    private void dismiss(FragmentActivity activity, String tag) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        // idle lets the dismissal finish before the caller checks the screen.
        idle();
    }
}
