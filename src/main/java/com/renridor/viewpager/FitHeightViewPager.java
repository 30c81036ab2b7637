/*
 * A ViewPager whose measured height is the tallest of its measured pages. onMeasure measures each
 * child with the pager's own specs, and measureHeight records the largest result in height, which
 * then becomes the measured height.
 */
package com.renridor.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class FitHeightViewPager extends ViewPager {
    /**
     * Only ever raised and never reset, so the pager keeps the tallest height seen in any measure
     * pass.
     */
    public int height = 0;
    public FitHeightViewPager(Context context) {
        super(context);
    }
    public FitHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getAdapter() == null)
            return;
        // The loop runs to the adapter's count, but getChildAt returns null past the attached
        // children; measureHeight then gives 0 for those unless the spec is EXACTLY.
        for (int i = 0; i < getAdapter().getCount(); i++) {
            try {
                View child = getChildAt(i);
                if (child != null) {
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                }
                measureHeight(heightMeasureSpec, child);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        setMeasuredDimension(getMeasuredWidth(), this.height);
    }

    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the spec size; otherwise the child's height is used, capped under AT_MOST.
        // Example: AT_MOST 500 with a 620-pixel child gives 500, while UNSPECIFIED gives 620.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        if (result > this.height) this.height = result;
        return result;
    }
}
