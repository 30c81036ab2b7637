package com.renridor.utils.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that zooms and pans its bitmap. The base matrix fits the bitmap into the view, the
 * supp matrix holds the zoom and pan on top of it; the image matrix is the two combined, so
 * getScale() is 1 when the whole bitmap fits the view.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * The most a bitmap pixel is magnified on screen.
     */
    private static final float MAX_PIXEL_ZOOM = 4f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused by getImageViewMatrix, which returns this same object each time; callers must not
     * keep it.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch array for getScale.
     */
    private final float[] mMatrixValues = new float[9];

    /**
     * Starts with a null bitmap, so getBitmap() checks work before anything is set.
     */
    protected RotateBitmap mBitmapDisplayed = new RotateBitmap(null, 0);

    // A bitmap set before the first layout is fitted again once the view has a size.
    private Runnable mOnLayoutRunnable;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // setImageMatrix has an effect only with the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The field is cleared before run, so a run that schedules itself again, because the width
        // is still 0, is not lost.
        Runnable r = mOnLayoutRunnable;
        if (r != null) {
            mOnLayoutRunnable = null;
            r.run();
        } else if (changed && mBitmapDisplayed.getBitmap() != null) {
            getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Shows the bitmap and keeps the current zoom and pan.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Only the bitmap changes; the base and supp matrices keep their values.
        setImageBitmap(bitmap, 0);
    }

    private void setImageBitmap(Bitmap bitmap, int rotation) {
        // The bitmap is set on the ImageView first, then recorded for the matrix code.
        super.setImageBitmap(bitmap);
        mBitmapDisplayed = new RotateBitmap(bitmap, rotation);
    }

    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        setImageBitmapReset(bitmap, 0, reset);
    }

    public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
        setImageRotateBitmapReset(new RotateBitmap(bitmap, rotation), reset);
    }

    /**
     * Shows the bitmap fitted into the view; with reset the zoom and pan go back to 1 and none.
     */
    public void setImageRotateBitmapReset(final RotateBitmap bitmap, final boolean reset) {
        // Before the first layout the width is 0 and no fit can be computed, so the reset is
        // replayed after layout with the same reset flag.
        if (getWidth() <= 0) {
            // Takes the bitmap shown at layout time, which may have been replaced meanwhile.
            mOnLayoutRunnable = new Runnable() {
                @Override
                public void run() {
                    setImageRotateBitmapReset(mBitmapDisplayed, reset);
                }
            };
        }

        // Without a bitmap or a view size, the base is the identity until the layout replay.
        if (bitmap.getBitmap() != null && getWidth() > 0) {
            getProperBaseMatrix(bitmap, mBaseMatrix);
        } else {
            mBaseMatrix.reset();
        }
        setImageBitmap(bitmap.getBitmap(), bitmap.getRotation());

        if (reset) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        if (reset) {
            // Without reset the zoom has not changed, so onZoom is not called.
            onZoom(getScale());
        }
    }

    /**
     * Rotates the bitmap and scales it to fit the view, centred.
     */
    private void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Fits both ways and can enlarge, e.g. a 2000x1000 bitmap in a 1000x1000 view gives 0.5.
        float scale = Math.min(viewWidth / w, viewHeight / h);

        matrix.reset();
        // Rotate first, so the scale and the centring use the rotated width and height.
        matrix.postConcat(bitmap.getRotateMatrix());
        matrix.postScale(scale, scale);
        // In the example above the scaled height is 500, so the bitmap sits 250 px from the top.
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
    }

    private Matrix getImageViewMatrix() {
        // Supp is applied after base, so zoom and pan work in view coordinates on the fitted
        // bitmap.
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * The bitmap's bounds in view coordinates, or null without a bitmap.
     */
    protected RectF getBitmapRect() {
        Bitmap bitmap = mBitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Zoom of the supp matrix; 1 is the fitted bitmap.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Supp holds only scale and translation, so MSCALE_X is the zoom.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * The zoom at which a bitmap pixel covers MAX_PIXEL_ZOOM screen pixels, at least 1.
     */
    protected float getMaxZoom() {
        if (mBitmapDisplayed.getBitmap() == null || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        // Uses the rotated size. A 4000 px wide bitmap in a 1000 px view gives 4, so the maximum
        // zoom is 16.
        float fw = (float) mBitmapDisplayed.getWidth() / getWidth();
        float fh = (float) mBitmapDisplayed.getHeight() / getHeight();
        // A bitmap smaller than the view still allows zoom 1, the fitted size.
        return Math.max(1f, Math.max(fw, fh) * MAX_PIXEL_ZOOM);
    }

    /**
     * Called after every change of the scale, with the new scale. Subclasses that draw in view
     * coordinates follow the zoom here.
     */
    protected void onZoom(float scale) {
        // The base view needs nothing beyond the image matrix, which is already set.
    }

    /**
     * Zooms about the view centre, animated over durationMs.
     */
    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    /**
     * Zooms about (centerX, centerY) in view coordinates, up to getMaxZoom().
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        // Only the upper bound is enforced; a scale below 1 is allowed, and center() then centres
        // the smaller bitmap.
        if (scale > getMaxZoom()) {
            scale = getMaxZoom();
        }
        // postScale multiplies the current scale, so the ratio to the current zoom is applied.
        float deltaScale = scale / getScale();
        mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        // Re-centred after scaling, so zooming near an edge opens no empty border.
        center();
        setImageMatrix(getImageViewMatrix());
        onZoom(getScale());
    }

    /**
     * Zooms about (centerX, centerY), easing out over durationMs.
     */
    protected void zoomTo(final float scale, final float centerX, final float centerY,
                          final float durationMs) {
        final float oldScale = getScale();
        final long startTime = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                // Clamped, so the last frame uses exactly durationMs and lands on start + change.
                float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
                // Each frame goes through the clamped zoomTo, so a target above getMaxZoom stops
                // at the maximum.
                zoomTo(Cubic.easeOut(currentMs, oldScale, scale - oldScale, durationMs), centerX, centerY);
                if (currentMs < durationMs) {
                    // Reposts itself once per frame until the duration has passed.
                    post(this);
                }
            }
        });
    }

    /**
     * Pans the bitmap by (x, y) view pixels, as far as it still covers the view.
     */
    public void scrollBy(float x, float y) {
        // The translation is in view coordinates; center() then pulls back any part that would
        // leave a border.
        mSuppMatrix.postTranslate(x, y);
        center();
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Moves the bitmap so that it is centred on an axis where it is smaller than the view and
     * leaves no empty border on an axis where it is larger.
     */
    private void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float deltaX = centerDelta(rect.left, rect.right, getWidth());
        float deltaY = centerDelta(rect.top, rect.bottom, getHeight());
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private static float centerDelta(float start, float end, int viewSize) {
        float size = end - start;
        if (size < viewSize) {
            // A 500 px bitmap at left 100 in a 1000 px view moves by 150, to start at 250.
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            // Larger than the view but with a gap at the start: move back flush with the edge.
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
