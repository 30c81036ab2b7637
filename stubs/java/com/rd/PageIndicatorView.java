// Stand-in for the PageIndicatorView library's com.rd.PageIndicatorView, written from the app's calls.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one a page; the selected dot slides toward the page being scrolled to. */
public class PageIndicatorView extends View {
    private static final int UNSELECTED_COLOR = 0xFFCCCCCC;
    private static final int SELECTED_COLOR = 0xFF666666;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int selectedPosition;
    private int selectingPosition;
    private float progress;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        selectedPosition = clampPosition(selectedPosition);
        selectingPosition = selectedPosition;
        progress = 0;
        requestLayout();
        invalidate();
    }

    /** Moves the selection toward position; a progress of 1 selects it. */
    public void setProgress(int position, float progress) {
        position = clampPosition(position);
        progress = Math.max(0f, Math.min(1f, progress));
        if (progress == 1f) {
            selectedPosition = position;
            selectingPosition = position;
            this.progress = 0;
        } else {
            selectingPosition = position;
            this.progress = progress;
        }
        invalidate();
    }

    private int clampPosition(int position) {
        return Math.max(0, Math.min(position, count - 1));
    }

    private float dotX(int position) {
        return getPaddingLeft() + radius + position * (2 * radius + spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(count * 2 * radius + Math.max(count - 1, 0) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        // The row is centred in the view.
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        float dx = (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(UNSELECTED_COLOR);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(dotX(i) + dx, cy, radius, paint);
        }
        float selectedX = dotX(selectedPosition) + (dotX(selectingPosition) - dotX(selectedPosition)) * progress;
        paint.setColor(SELECTED_COLOR);
        canvas.drawCircle(selectedX + dx, cy, radius, paint);
    }
}
