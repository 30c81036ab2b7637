/*
 * Guards onPause and onResume against repeat calls for a fragment in a pager, using paused and
 * resumed flags that only postPause and postResume change, so those must be called for the guards
 * to work.
 */
package com.renridor.base;

import android.support.v4.app.Fragment;

public class ViewPagerFragment extends Fragment {
    protected boolean paused = false;
    protected boolean resumed = false;
    protected int resumedTime = 0;

    public ViewPagerFragment() {
    }

    public boolean hasPaused() {
        return this.paused;
    }

    public boolean hasResumed() {
        return this.resumed;
    }

    public void pause() {
        if (!this.paused) {
            this.onPause();
        }
    }

    public void resume() {
        if (!this.resumed) {
            // Increased before onResume, so a postResume called from inside it sets resumed.
            ++this.resumedTime;
            this.onResume();
        }
    }

    protected void postPause() {
        this.paused = true;
        this.resumed = false;
    }

    /**
     * resumed stays false until resume() has run at least once, since resumedTime starts at 0.
     */
    protected void postResume() {
        if (this.resumedTime > 0) {
            this.resumed = true;
        }

        this.paused = false;
    }
}
