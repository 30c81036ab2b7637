/*
 * Drives the home screen's parking tile and the drawer's info entry to their tabbed web-page
 * screens, then checks which pages those tabs loaded. Each test launches MainActivity, taps an
 * entry, follows the activity it started, and hands that activity to pagesOfTabs. pagesOfTabs is
 * static so SettingsTest can reuse it for a localised parking tab. The sets hold the titles of the
 * HTML the test server returns, not the tab labels.
 */
package com.renridor;

import android.app.Activity;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.activities.AboutUsActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ParkingActivity;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33 parking and J39 mall info: tabs of web pages that the stand-in serves. */
public class MallInfoTest extends AppRun {

    @Test
    public void parkingTileOpensTheParkingAndPrivilegePages() throws Exception {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.iv_bg_landing_parking);
        ParkingActivity parking = follow(ParkingActivity.class);
        // Comparing sets ignores order and duplicates, so one page read under several tabs counts
        // once.
        assertEquals(Set.of("Parking Information", "Parking Privileges"), pagesOfTabs(this, parking, "Parking Info", "Parking Privileges"));
    }

    @Test
    public void drawerInfoOpensTheThreeMallInfoPages() throws Exception {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.drawer_text_info);
        AboutUsActivity info = follow(AboutUsActivity.class);
        assertTrue(screenText(info).contains("Mall Info"));
        // The tab label and the page title differ here ("&" against "and"), which shows that
        // titles come from the fetched HTML.
        assertEquals(Set.of("About Us", "Services and Facilities", "How to Get There"),
                pagesOfTabs(this, info, "About Us", "Services & Facilities", "How to Get There"));
    }

    /** Taps each tab; the titles of the pages the tabs' web views loaded, as the stand-in serves them. */
    static Set<String> pagesOfTabs(AppRun run, Activity activity, String... tabs) throws Exception {
        Set<String> titles = new HashSet<>();
        for (String tab : tabs) {
            run.tapText(activity.getWindow().getDecorView(), tab);
            // Every WebViewSuite in the window is read after each tap, not only the selected
            // tab's, so pages loaded under earlier tabs are read again and the set absorbs the
            // repeats.
            for (WebViewSuite suite : findAll(activity.getWindow().getDecorView(), WebViewSuite.class)) {
                String url = shadowOf(suite.getWebView()).getLastLoadedUrl();
                // The (?s) flag lets .* cross line breaks, so the whole document is replaced by
                // the text between the title tags; a page with no title tag does not match and is
                // added whole.
                titles.add(fetch(url).replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
            }
        }
        return titles;
    }
}
