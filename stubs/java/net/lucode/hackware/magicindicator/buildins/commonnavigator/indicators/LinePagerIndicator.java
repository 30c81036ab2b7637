// Stand-in for the MagicIndicator library's LinePagerIndicator, written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** A line along the bottom under the selected title, sliding with the pager. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float xOffset;
    private List<Integer> colors;
    private List<Rect> edges;
    private List<Rect> contents;
    private float lineLeft, lineRight;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    /** Moves each end of the line inward by xOffset (outward when negative). */
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public void onPositionDataProvide(List<Rect> edges, List<Rect> contents) {
        this.edges = edges;
        this.contents = contents;
    }

    @Override
    public void onPageScrolled(int fromIndex, int toIndex, float fraction) {
        List<Rect> bounds = mode == MODE_WRAP_CONTENT ? contents : edges;
        if (bounds == null || bounds.isEmpty()) return;
        Rect from = bounds.get(Math.min(fromIndex, bounds.size() - 1));
        Rect to = bounds.get(Math.min(toIndex, bounds.size() - 1));
        lineLeft = from.left + xOffset + (to.left - from.left) * fraction;
        lineRight = from.right - xOffset + (to.right - from.right) * fraction;
        if (colors != null && !colors.isEmpty()) {
            int fromColor = colors.get(fromIndex % colors.size());
            int toColor = colors.get(toIndex % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(fraction, fromColor, toColor));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The library draws a rounded rectangle and can raise it by a y offset, fix its width and
        // ease each end with its own interpolator. This stub draws a square-cornered line flush
        // with the bottom whose ends move linearly.
        canvas.drawRect(lineLeft, getHeight() - lineHeight, lineRight, getHeight(), paint);
    }
}
