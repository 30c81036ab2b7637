package com.renridor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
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
        // One server serves the whole run. reset clears what the last test left in it, so each
        // test starts from the same data.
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
        // Fails the test if the data has not arrived within 30 s.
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
        // Order matters: lastCode reads the code this login call just sent for the e-mail. The
        // address is URL-encoded for the form, where '@' and '+' would otherwise be misread.
        post("login", "uuid=" + uuid() + "&emailAddress=" + URLEncoder.encode(email, "UTF-8"));
        post("loginVerification", "uuid=" + uuid() + "&verifyCode=" + server.lastCode(email));
        // The direct calls skip the login screen, so the app's logged-in flag is set here.
        com.renridor.utils.PreferenceUtils.updateLoggedIn(app(), true);
    }

    /** A call to the stand-in from a phone, as a screen of the app would make it; it must answer ok. */
    protected void post(String method, String type, String body) throws Exception {
        String reply = fetch(server.baseUrl() + "/theone/web/api/en/" + method, type, body);
        // This is a plain substring check: the reply must hold "status":"ok" with no spaces around
        // the colon.
        if (!reply.contains("\"status\":\"ok\"")) fail(method + " answered " + reply);
    }

    protected void post(String method, String form) throws Exception {
        post(method, "application/x-www-form-urlencoded", form);
    }

    /** What the stand-in answers at url, as a web view fetches it. */
    protected static String fetch(String url) throws Exception {
        return fetch(url, null, null);
    }

    /** The stand-in's answer to a GET of url, or to a POST of body in this content type. */
    protected static String fetch(String url, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // No body means a GET; type is read only for a POST.
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // Any code other than 200 fails the test before the body is read.
        if (connection.getResponseCode() != 200) fail(url + " answered " + connection.getResponseCode());
        // Decoded as UTF-8, whatever charset the reply names.
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(app(), activity));
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume. idle then runs what those
        // posted to the main looper.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** The screen the app started last (startActivity), brought up as the system would. */
    protected <T extends Activity> T follow(Class<T> expected) {
        return launch(expected, started(expected));
    }

    /** What the app started last (startActivity), which must be this screen. */
    protected static Intent started(Class<?> screen) {
        // Reading takes the Intent off the queue, so the next call sees the next start. The Intent
        // must name a component.
        Intent intent = started();
        if (!screen.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + ", expected " + screen.getName());
        return intent;
    }

    protected static Intent started() {
        // Returns the oldest start not yet read.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) fail("nothing was started");
        return intent;
    }

    /** The backend setting points at a port of this machine that nothing listens on. */
    protected static void backendOutOfReach() throws Exception {
        // Port 0 lets the system pick a free port. The socket closes at the end of the try,
        // leaving the port with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(StandInServer.BACKEND_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: replies from the stand-in arrive on it. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // 30000 ms is 30 s. Each round idles, checks, then sleeps 20 ms, so there are about 1500
        // rounds at most.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            // The check comes before the deadline, so a condition that holds when time runs out
            // still passes.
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

    /** Taps the row or button that shows this text (the view itself or its nearest clickable parent). */
    protected void tapText(View root, String text) {
        tap(clickable(shown(root, text)));
    }

    /** The view that takes a tap on this one: itself or the nearest parent with a click listener. */
    protected static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** The first view under root (root included) that is wanted, or null. */
    protected static View find(View root, Predicate<View> wanted) {
        // The walk is depth first: a parent comes before its children, and children go in index
        // order.
        if (wanted.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static <T> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        find(root, v -> {
            if (type.isInstance(v)) found.add(type.cast(v));
            // This never matches, so the walk visits every view and collects along the way.
            return false;
        });
        return found;
    }

    /** The shown TextView with exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        // isShown also needs every parent visible. The match is exact and case-sensitive.
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The shown TextView with exactly this text, which must be there. */
    protected static TextView shown(View root, String text) {
        TextView view = findText(root, text);
        if (view == null) fail("no \"" + text + "\" in\n" + screenText(root));
        return view;
    }

    protected static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The error a TextInputLayout shows, or null. */
    protected static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // An empty error and no error both give null.
        return error == null || error.length() == 0 ? null : error.toString();
    }

    /** Picks an item of the list dialog shown with this tag. */
    protected void pick(FragmentActivity activity, String tag, int item) {
        ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    protected static View dialogButton(FragmentActivity activity, String tag, int id) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /** The finished screen's result goes to the screen that started it, as the system hands it on. */
    protected void handBack(Activity finished, Activity caller) {
        handBack(finished, caller, finished.getIntent());
    }

    protected void handBack(Activity finished, Activity caller, Intent request) {
        // The result is handed on only after finish() was called.
        assertTrue(finished.isFinishing());
        // The caller matches the result to the request Intent. By default that is the finished
        // screen's own Intent.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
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
        // INVISIBLE and GONE both drop the view with everything under it.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text ends in '\n', so a dialog with one message and an OK button reads
            // "message\nOK\n".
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
        // Also null while the dialog is not yet created, or when the tag names another kind of
        // fragment.
        if (!(fragment instanceof DialogFragment) || ((DialogFragment) fragment).getDialog() == null) return null;
        return screenText(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
    }
}
