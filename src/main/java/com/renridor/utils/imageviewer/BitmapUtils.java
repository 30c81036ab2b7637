package com.renridor.utils.imageviewer;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the image viewer.
 */
public class BitmapUtils {

    /**
     * Returns a filtered copy of the bitmap scaled to width x height px.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // filter true smooths the scaled pixels. The aspect ratio changes unless width and height
        // keep it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
