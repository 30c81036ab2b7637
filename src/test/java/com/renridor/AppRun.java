package com.renridor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: the app runs in Robolectric, as a phone would run it,
 * on the stand-in backend. Activities are started from the Intents the app sends. Every test runs in
 * one Robolectric sandbox (the same sdk, graphics, looper and SQLite modes): the QTracker SDK's native
 * library can be loaded by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppRun {
    protected StandInServer server;

    @Before
    public void startBackend() {
        server = StandInServer.get();
        server.reset();
    }

    /**
     * A phone runs one application per process; here each test starts one. The way-finding data
     * that its start loads (MallNavigationDataManager) has arrived before the next test's start, so
     * no late reply of this run reaches the next one's QTracker.
     */
    @After
    public void finishWayFindingLoad() {
        waitUntil("the way-finding data of the app's start",
                () -> com.renridor.api.MallNavigationDataManager.getInstance().isDataReady);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected String uuid() {
        return com.renridor.utils.DeviceUtils.getUUID(app());
    }

    /**
     * A member who logged in on this phone before: the e-mail code sent and entered as the login
     * screen does it (LoginTest walks that screen itself).
     */
    protected void loginAs(String email) throws Exception {
        post("login", "uuid=" + uuid() + "&emailAddress=" + URLEncoder.encode(email, "UTF-8"));
        post("loginVerification", "uuid=" + uuid() + "&verifyCode=" + server.lastCode(email));
        com.renridor.utils.PreferenceUtils.updateLoggedIn(app(), true);
    }

    /** A call to the stand-in from this phone, as another screen of the app would make it; it must answer ok. */
    protected void post(String method, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/theone/web/api/en/" + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        if (!reply.contains("\"status\":\"ok\"")) fail(method + " answered " + reply);
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(app(), activity));
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** The screen the app started last (startActivity), brought up as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) fail("no screen was started; expected " + expected.getSimpleName());
        if (!expected.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        return launch(expected, intent);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: replies from the stand-in arrive on it. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected void tap(View view) {
        view.performClick();
        idle();
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The texts shown on the screen (visible TextViews, in layout order), one per line. */
    protected static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    protected static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The text of the dialog fragment shown with this tag, or null when none shows. */
    protected static String dialogText(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment) || ((DialogFragment) fragment).getDialog() == null) return null;
        return screenText(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
    }
}
