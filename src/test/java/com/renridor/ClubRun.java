package com.renridor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.activities.ClubActivity;
import com.renridor.activities.MainActivity;

import org.junit.Before;

/** The club's tests start as a fresh app process, from the home page's club tile. */
public abstract class ClubRun extends AppRun {
    @Before
    public void freshProcess() {
        CEHLApplication.memberProfile = null;
    }

    protected ClubActivity openClubFromHome() {
        MainActivity home = launch(MainActivity.class);
        waitUntil("club tile", () -> home.findViewById(R.id.fl_landing_vip).hasOnClickListeners());
        tap(home, R.id.fl_landing_vip);
        ClubActivity club = follow(ClubActivity.class);
        waitUntil("member card", () -> club.findViewById(R.id.card_progress_bar).getVisibility() == View.GONE);
        return club;
    }

    /** The first visible view showing this text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row or button that shows this text (the view itself or its nearest clickable parent). */
    protected void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in\n" + screenText(root));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        tap(view);
    }
}
