// Stand-in for the MagicIndicator library's IPagerTitleView, written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A tab title; the content edges are those of its text, in its parent's coordinates. */
public interface IPagerTitleView {
    void onSelected();

    void onDeselected();

    int getContentLeft();

    int getContentRight();
}
