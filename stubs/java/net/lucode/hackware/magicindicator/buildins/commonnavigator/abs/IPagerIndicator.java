// Stand-in for the MagicIndicator library's IPagerIndicator, written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** Marks the selected tab; it follows the pager as it scrolls. */
public interface IPagerIndicator {
    /** Bounds of each title (edges) and of its text (contents), in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> edges, List<Rect> contents);

    /** The strip is fraction of the way from tab fromIndex to tab toIndex. */
    void onPageScrolled(int fromIndex, int toIndex, float fraction);
}
