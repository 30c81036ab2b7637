package com.renridor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Button whose left drawable is drawn next to the text, the two centred together, instead of the
 * drawable sitting at the left edge.
 */
public class DrawableCenteredButton extends CEHLButton {

    public DrawableCenteredButton(Context context) {
        super(context);
        // Runs after super, so it overrides any gravity set in XML.
        alignForDrawable();
    }

    public DrawableCenteredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        alignForDrawable();
    }

    public DrawableCenteredButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alignForDrawable();
    }

    public void setDrawableLeft(int drawableResId) {
        // Resource id 0 leaves the other sides without a drawable; the gravity follows the new
        // state.
        setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        alignForDrawable();
    }

    /**
     * With a left drawable the content is laid out from the start and shifted to the centre in
     * onDraw; without one the text is simply centred.
     */
    private void alignForDrawable() {
        if (getCompoundDrawables()[0] != null) {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // The text is measured as a single line.
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // E.g. width 300, paddings 20 each and content 160 leave 100 free, which shifts the
            // content by 50.
            float freeWidth = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            // When the content is as wide as the space or wider, it is not shifted and stays at
            // the start.
            if (freeWidth > 0) {
                // The translation comes before super.onDraw, so the drawable and the text move
                // together.
                canvas.translate(freeWidth / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
