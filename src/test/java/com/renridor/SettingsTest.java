/*
 * Tests the settings screen: switching the language restarts the app in that language, and logging
 * out ends the session. The language test compares API paths sent after the switch, counts the ads
 * shown over the run, and reuses MallInfoTest.pagesOfTabs to read the localised parking page. The
 * logout test checks both the test server's session and the stored login flag.
 */
package com.renridor;

import android.view.View;
import android.widget.TextView;

import com.renridor.activities.MainActivity;
import com.renridor.activities.ParkingActivity;
import com.renridor.activities.SettingActivity;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J40: the language choice and logging out. */
public class SettingsTest extends AppRun {

    @Test
    public void choosingALanguageRestartsTheAppInItAtTheSettingsWithoutTheAd() throws Exception {
        MainActivity home = launch(MainActivity.class);
        // On a first start the pop-up ad is shown once.
        waitUntil("the pop-up ad", () -> ads() == 1);
        tap(home, R.id.drawer_text_setting);
        SettingActivity settings = follow(SettingActivity.class);
        // The request count is noted so that only calls made after the switch are examined.
        int before = server.requests().size();
        tap(settings, R.id.setting_language_tc);
        assertTrue(settings.isFinishing());

        // The restart puts MainActivity and then the settings screen back on top, both followed in
        // that order.
        MainActivity restarted = follow(MainActivity.class);
        SettingActivity reopened = follow(SettingActivity.class);
        // The restarted home page makes at least four API calls, and all of them are waited for.
        waitUntil("the home page's calls", () -> requests(before).size() >= 4);
        List<String> after = requests(before);
        // Every API call after the switch carries the "tc" language segment in its path.
        assertTrue(after.toString(), after.stream().allMatch(r -> r.contains("/theone/web/api/tc/")));
        // The restart itself does not show the ad again: the count stays at 1.
        assertEquals("no ad after the change", 1, ads());
        // The app's own labels are in it too.
        assertEquals("設定", ((TextView) reopened.findViewById(R.id.drawer_text_setting)).getText().toString());

        // The stand-in answers the new language: the parking pages come in Traditional Chinese.
        tap(reopened, R.id.drawer_text_parking);
        ParkingActivity parking = follow(ParkingActivity.class);
        assertTrue(MallInfoTest.pagesOfTabs(this, parking, "泊車資訊").contains("泊車資訊"));

        // The next start shows the ad again.
        launch(MainActivity.class);
        waitUntil("the pop-up ad again", () -> ads() == 2);
        // The chosen language is stored as "tc".
        assertEquals("tc", PreferenceUtils.getCurrentLanguage(restarted));
    }

    @Test
    public void logOutFromSettingsEndsTheSessionOnTheStandIn() throws Exception {
        loginAs("member@example.com");
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.drawer_text_setting);
        SettingActivity settings = follow(SettingActivity.class);
        tap(settings, R.id.setting_logout);
        // The logout entry disappears once the logout has finished.
        waitUntil("logged out", () -> settings.findViewById(R.id.setting_logout).getVisibility() == View.GONE);
        assertEquals(null, server.memberOfDevice(uuid()));
        assertFalse(PreferenceUtils.getLoggedIn(app()));
    }

    private List<String> requests(int from) {
        List<String> all = server.requests();
        // Only requests from index from onwards whose path contains "/api/" are kept, which leaves
        // out page fetches.
        return all.subList(from, all.size()).stream().filter(r -> r.contains("/api/")).collect(java.util.stream.Collectors.toList());
    }

    private static long ads() {
        // The count covers all ad dialogs shown during the run, so it only grows: 1 after the
        // first start, 2 after the next.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CrazyAdDialog).count();
    }
}
