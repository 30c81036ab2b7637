package com.renridor.utils.imageviewer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable image view that publishes its scale.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    /**
     * Scale of the ImageViewTouch zoomed last; 1 until one zooms.
     */
    public static float currentScale = 1f;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);
        // The field is static, so with several viewers it holds whichever one zoomed last.
        currentScale = scale;
    }
}
