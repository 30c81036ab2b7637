package com.renridor.utils.imageviewer;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation, in degrees, it is displayed at.
 */
public class RotateBitmap {

    private final Bitmap mBitmap;
    private final int mRotation;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        mBitmap = bitmap;
        // Java's % keeps the sign: 450 becomes 90, while -90 stays -90.
        mRotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getRotation() {
        return mRotation;
    }

    /**
     * Rotates the bitmap about its centre and moves the result back to the origin.
     */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (mRotation != 0) {
            // The bitmap must not be null when the rotation is non-zero. This step moves the
            // bitmap's centre to the origin.
            matrix.preTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
            matrix.postRotate(mRotation);
            // Moves by half the rotated size, so the rotated bitmap's top left lands at the
            // origin.
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }

    private boolean isOrientationChanged() {
        // Odd multiples of 90 swap width and height; -90 gives -1, which also swaps. A rotation
        // such as 45 counts as unchanged.
        return (mRotation / 90) % 2 != 0;
    }

    /**
     * Width as displayed, after the rotation.
     */
    public int getWidth() {
        return isOrientationChanged() ? mBitmap.getHeight() : mBitmap.getWidth();
    }

    /**
     * Height as displayed, after the rotation.
     */
    public int getHeight() {
        return isOrientationChanged() ? mBitmap.getWidth() : mBitmap.getHeight();
    }
}
