/*
 * Draws a count as centred white 12sp text inside a filled red oval. Every constructor runs the
 * same init, so the badge looks the same whether it is built in code or inflated from XML.
 */
package com.renridor.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.renridor.R;

/**
 * Small red round badge showing a count in white.
 */
public class RedLittleBadge extends AppCompatTextView {

    public RedLittleBadge(Context context) {
        super(context);
        init(context);
    }

    public RedLittleBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RedLittleBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(ContextCompat.getColor(context, R.color.alert_red));
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // 20dp converted to pixels for this display, e.g. 40 px at a density of 2.0. Used as both
        // minimum width and height, it keeps a one-digit badge round, while longer counts can
        // widen it into an oval.
        int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setMinWidth(minSize);
        setMinHeight(minSize);
    }

    /**
     * Shows any int as its decimal text, zero and negatives included, with no hiding of the badge
     * and no cap on large numbers.
     */
    public void updateCount(int count) {
        setText(String.valueOf(count));
    }
}
