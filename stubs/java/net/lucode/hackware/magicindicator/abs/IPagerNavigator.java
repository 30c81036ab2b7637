// Stand-in for the MagicIndicator library's IPagerNavigator, written from the app's calls.
package net.lucode.hackware.magicindicator.abs;

/** A tab strip driven by MagicIndicator. */
public interface IPagerNavigator {
    /** Called once the navigator is in the MagicIndicator; it builds its views here. */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
