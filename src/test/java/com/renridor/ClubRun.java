/*
 * Base for the club tests: before each test it clears CEHLApplication.memberProfile, so no profile
 * is held in memory; openClubFromHome walks from the home page's club tile to ClubActivity and
 * waits until the member card has loaded.
 */
package com.renridor;

import android.view.View;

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
}
