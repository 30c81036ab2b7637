// Stand-in for the MagicIndicator library's SimplePagerTitleView, written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.Layout;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A centred title in the normal colour, or the selected colour while its tab is selected. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;
    private boolean selected;

    public SimplePagerTitleView(Context context) {
        super(context);
        // The library's constructor also adds about 10 dp of side padding, a single line and end
        // ellipsis. This stub sets only the centred gravity.
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (!selected) setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (selected) setTextColor(selectedColor);
    }

    @Override
    public void onSelected() {
        selected = true;
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected() {
        selected = false;
        setTextColor(normalColor);
    }

    private float textWidth() {
        Layout layout = getLayout();
        if (layout == null) return getPaint().measureText(getText().toString());
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        return width;
    }

    private float textCenter() {
        return getLeft() + getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    @Override
    public int getContentLeft() {
        return Math.round(textCenter() - textWidth() / 2);
    }

    @Override
    public int getContentRight() {
        return Math.round(textCenter() + textWidth() / 2);
    }
}
