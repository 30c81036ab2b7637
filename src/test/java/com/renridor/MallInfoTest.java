package com.renridor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.activities.AboutUsActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ParkingActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J33 parking and J39 mall info: tabs of web pages that the stand-in serves. */
public class MallInfoTest extends AppRun {

    @Test
    public void parkingTileOpensTheParkingAndPrivilegePages() throws Exception {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.iv_bg_landing_parking);
        ParkingActivity parking = follow(ParkingActivity.class);
        assertEquals(Set.of("Parking Information", "Parking Privileges"), pagesOfTabs(this, parking, "Parking Info", "Parking Privileges"));
    }

    @Test
    public void drawerInfoOpensTheThreeMallInfoPages() throws Exception {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.drawer_text_info);
        AboutUsActivity info = follow(AboutUsActivity.class);
        assertTrue(screenText(info).contains("Mall Info"));
        assertEquals(Set.of("About Us", "Services and Facilities", "How to Get There"),
                pagesOfTabs(this, info, "About Us", "Services & Facilities", "How to Get There"));
    }

    /** Taps each tab; the titles of the pages the tabs' web views loaded, as the stand-in serves them. */
    static Set<String> pagesOfTabs(AppRun run, Activity activity, String... tabs) throws Exception {
        Set<String> titles = new HashSet<>();
        for (String tab : tabs) {
            tapText(run, activity, tab);
            List<WebViewSuite> suites = new ArrayList<>();
            find(activity.getWindow().getDecorView(), WebViewSuite.class, suites);
            for (WebViewSuite suite : suites) {
                String url = shadowOf(suite.getWebView()).getLastLoadedUrl();
                titles.add(fetch(url).replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
            }
        }
        return titles;
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) fail(url + " answered " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    static <T extends View> void find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    static void tapText(AppRun run, Activity activity, String text) {
        List<TextView> views = new ArrayList<>();
        find(activity.getWindow().getDecorView(), TextView.class, views);
        for (TextView v : views) {
            if (text.contentEquals(v.getText())) {
                run.tap(v);
                return;
            }
        }
        fail("no \"" + text + "\" on screen");
    }
}
