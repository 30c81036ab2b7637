/*
 * Shows a floor-plan image that can be pinched, double-tapped and panned, and draws an animated
 * dashed route line with a pin at each end over it. Every touch goes to a ScaleGestureDetector,
 * and also to a GestureDetector when no pinch is in progress. Each zoom or pan changes the image
 * matrix, and modifyPath then remaps the route's image-space points into view coordinates.
 * setStartAnimation stores the points and endpoints and builds the path, then turns drawing on
 * after 300 ms. From then on each onDraw shifts the dash phase and calls invalidate, so the dashes
 * keep moving until a new bitmap is set.
 */
package com.renridor.mallnavigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.utils.Utility;
import com.renridor.utils.imageviewer.ImageViewTouch;
import com.renridor.utils.imageviewer.ImageViewTouchBase;
import com.renridor.utils.imageviewer.RotateBitmap;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnimatedFloorplanImageView extends ImageViewTouchBase {

    /**
     * Pin size in dp; modifyPath multiplies it by Configure.SCREEN_DENSITY to get the exact pixel
     * measure for the pin layout.
     */
    private static final int pin_Width_inDP = 150;
    private static final int pin_Height_inDP = 100;
    private static final int pin_bottom_padding_inDP = 30;
    /**
     * Lower bound for pinch and double-tap zoom; a scale below 1 snaps back to 1 when the finger
     * lifts.
     */
    static final float MIN_ZOOM = 0.9f;

    protected ScaleListener mScaleListener;
    protected GestureDetector mGestureDetector;
    protected ScaleGestureDetector mScaleDetector;
    protected GestureListener mGestureListener;
    /**
     * The scale that the next pinch multiplies from; it is kept in step by onScale, onDoubleTap
     * and onZoom (the last only outside a pinch).
     */
    protected float mCurrentScaleFactor;
    /**
     * 1 means the next double tap zooms in by a step, -1 means it resets to scale 1.
     */
    protected int mDoubleTapDirection;
    /**
     * Zoom step per double tap, set to one third of the max zoom whenever a rotate bitmap is set.
     */
    protected float mScaleFactor;
    protected int mTouchSlop;

    OnClickListener listener;

    public AnimatedFloorplanImageView(Context context) {
        super(context);
    }

    public AnimatedFloorplanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnClickListener l) {
        listener = l;
    }

    @Override
    protected void init() {
        super.init();
        mTouchSlop = ViewConfiguration.getTouchSlop();
        mGestureListener = new GestureListener();
        mScaleListener = new ScaleListener();

        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, false);

        mCurrentScaleFactor = 1f;
        mDoubleTapDirection = 1;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        mPaint.setStyle(Paint.Style.STROKE);

        drawing = new AtomicBoolean(false);


        // Forces software rendering for this view, so the dashed stroke and the pin bitmaps are
        // drawn through the software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * Reset the matrix to the initial state
     */

    @Override
    public void setImageRotateBitmapReset(final RotateBitmap bitmap,
                                          final boolean reset) {
        super.setImageRotateBitmapReset(bitmap, reset);

        // For example, a max zoom of 3 gives a double-tap step of 1.
        mScaleFactor = getMaxZoom() / 3;

        startAnimation = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable, the touch is consumed and ignored.
        if (getDrawable() == null) {
            return true;
        }

        mScaleDetector.onTouchEvent(event);

        // Leaving the gesture detector out during a pinch keeps scroll and double tap from acting
        // on the same fingers.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // A pinch can leave the scale as low as MIN_ZOOM; lifting the finger then animates
                // it back to 1 over 50 ms.
                if (getScale() < 1f) {
                    zoomTo(1f, 50);
                }
        }

        return true;
    }

    class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan() - detector.getPreviousSpan(); // px
            // The new scale is mCurrentScaleFactor times the pinch factor, clamped to [MIN_ZOOM,
            // max zoom]: at 2 with a factor of 1.1 it becomes 2.2, or 2 if the max zoom is 2.
            float targetScale = mCurrentScaleFactor * detector.getScaleFactor();
            targetScale = Math
                    .min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));
            zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
            // Storing the clamped scale lets the next onScale build on it, and resetting the
            // direction makes the next double tap zoom in.
            mCurrentScaleFactor = Math.min(getMaxZoom(),
                    Math.max(targetScale, MIN_ZOOM));
            mDoubleTapDirection = 1;
            invalidate();
            return true;
        }
    }

    float zoomscale = 1;

    /**
     * Static, so one value is shared by every instance and reached only through the static
     * accessors.
     */
    static private boolean TOUCHFLAG = false;

    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);

        // During a pinch, onScale owns mCurrentScaleFactor, so only zooms from other sources
        // overwrite it here.
        if (!mScaleDetector.isInProgress()) {
            mCurrentScaleFactor = scale;
        }

        zoomscale = scale;

        // Above scale 2 the stroke factor is capped at 2 with wide dashes; below 1 it is held at 1
        // with thin dashes; between 1 and 2 the earlier dash settings stay. At density 2 and scale
        // 3 the stroke is 2*2*2 = 8 px with 20 px dashes and a step of 4; at scale 0.9 it is 2 px
        // with 10 px dashes and a step of max(1, 1) = 1.
        if (zoomscale > 2.0f) {
            zoomscale = 2.0f;
            line_width = 2;
            dashEffet = new float[]{5 * Configure.SCREEN_DENSITY * 2, 5 * Configure.SCREEN_DENSITY * 2};
            counterDec = (int) (2 * Configure.SCREEN_DENSITY);
        } else if (zoomscale < 1.0f) {
            zoomscale = 1.0f;
            line_width = 1;
            dashEffet = new float[]{5 * Configure.SCREEN_DENSITY, 5 * Configure.SCREEN_DENSITY};
            counterDec = Math.max(1, (int) (0.9f * Configure.SCREEN_DENSITY));
        }

        mPaint.setStrokeWidth(zoomscale * line_width * Configure.SCREEN_DENSITY);

        // The image matrix has changed, so the route must be remapped into view coordinates.
        modifyPath();
    }

    /**
     * Direction 1 adds one step while two more steps still fit, and otherwise jumps to max and
     * flips the direction; direction -1 returns to 1. With max 3 and step 1: 1 -> 2 (since 1+2 <=
     * 3), 2 -> 3 (since 4 > 3, flip), 3 -> 1.
     */
    protected float onDoubleTapPost(float scale, float maxZoom) {
        if (mDoubleTapDirection == 1) {
            if ((scale + (mScaleFactor * 2)) <= maxZoom) {
                return scale + mScaleFactor;
            } else {
                mDoubleTapDirection = -1;
                return maxZoom;
            }
        } else {
            mDoubleTapDirection = 1;
            return 1f;
        }
    }

    public static void setTouchFlag(boolean FLAG) {
        TOUCHFLAG = FLAG;
    }

    public static boolean getTouchFlag() {
        return TOUCHFLAG;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float scale = getScale();
            float targetScale = scale;

            targetScale = onDoubleTapPost(targetScale, getMaxZoom());
            targetScale = Math.min(getMaxZoom(),
                    Math.max(targetScale, MIN_ZOOM));
            mCurrentScaleFactor = targetScale;
            // Zooms over 200 ms, centred on the tap point.
            zoomTo(targetScale, e.getX(), e.getY(), 200);
            invalidate();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            // Panning needs a single finger, no active pinch, and a scale other than exactly 1.
            if (e1 == null || e2 == null)
                return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
                return false;
            if (mScaleDetector.isInProgress())
                return false;
            if (getScale() == 1f)
                return false;

            // distanceX and distanceY are the previous position minus the current one, so they are
            // negated to move the image with the finger.
            scrollBy(-distanceX, -distanceY);

            modifyPath();

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Returning false here gives no inertial scrolling after a swipe.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                // The listener is called with a null view, not this view.
                listener.onClick(null);
                return true;
            } else {
                return super.onSingleTapConfirmed(e);
            }
        }
    }// end GestureListener

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // startAnimation only turns on after the 300 ms delay in setStartAnimation.
        if (startAnimation) {

            // With no path yet, a new frame is requested so the draw is tried again.
            if (routePath == null) {
                Utility.Log("onDraw", "route path null");
                invalidate();
                return;
            }
            drawPath(canvas);
        }


    }

    private void drawPath(Canvas canvas) {

        // Skips the draw while the flag marks one as in progress; the flag is cleared at the end
        // of this block.
        if (drawing.compareAndSet(false, true)) {
            // Lowering the dash phase each frame makes the dashes travel along the route; once the
            // phase reaches 2 or less it wraps back to 200000, so it stays positive.
            counter -= counterDec;

            if (counter <= 2) {
                counter = 200000;
            }

            // Default dashes if onZoom has not set any; at density 3 the phase step is (int) 4.5 =
            // 4.
            if (dashEffet == null) {
                line_width = 2;
                dashEffet = new float[]{5 * Configure.SCREEN_DENSITY * 2, 5 * Configure.SCREEN_DENSITY * 2};
                counterDec = (int) (1.5f * Configure.SCREEN_DENSITY);
            }

            // A new DashPathEffect is needed each frame to carry the updated phase.
            mPaint.setPathEffect(new DashPathEffect(dashEffet, counter));

            canvas.drawPath(routePath, mPaint);

            if (startObj != null && viewStart != null)
                pinLocation(canvas, startObj, mPaint, viewStart);
            if (endObj != null && viewEnd != null)
                pinLocation(canvas, endObj, mPaint, viewEnd);
            // Requesting the next frame from inside onDraw keeps the animation running without a
            // timer.
            invalidate();

            drawing.set(false);

        }

    }

    // Renders the pin view into a bitmap and draws it centred above the point
    private void pinLocation(Canvas canvas, MallNavigationDataManager.MallNaviLocationObj obj, Paint paint, View view) {
        // These are the exact 150x100 dp sizes set by measure in modifyPath.
        int dwidth = view.getMeasuredWidth();
        int dheight = view.getMeasuredHeight();

        Bitmap b = Bitmap.createBitmap(dwidth, dheight,
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        // Layout has to come before draw so the pin's children get positions.
        view.layout(0, 0, dwidth, dheight);
        view.draw(c);

        // The pin is centred on x with its bottom 15 px above the point: with a width of 300 and
        // obj.x 500, its left edge is at 350.
        canvas.drawBitmap(b, (float) (obj.x - dwidth / 2), (float) (obj.y - dheight - 15.0), paint);
        b.recycle();
    }

    /**
     * Sets a new image, optionally resetting the matrix
     */
    @Override
    public void setImageBitmapReset(final Bitmap bitmap, final boolean reset) {
        super.setImageBitmapReset(bitmap, reset);
        // Setting any new image stops the route animation and cancels the timer if one is set.
        startAnimation = false;
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        startAnimation = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sets a new image, optionally resetting the matrix
     */
    @Override
    public void setImageBitmapReset(final Bitmap bitmap, final int rotation,
                                    final boolean reset) {
        super.setImageBitmapReset(bitmap, rotation, reset);
        startAnimation = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    CountDownTimer timer;
    /**
     * Route points in bitmap coordinates, each Float[] holding x then y.
     */
    ArrayList<Float[]> alPaths;
    /**
     * The same route in view coordinates, rebuilt by modifyPath after every zoom or pan.
     */
    Path routePath;
    AtomicBoolean drawing;
    Matrix imageMatrix;
    Paint mPaint;

    private void modifyPath() {
        // A fresh Path is made even when there are no points, so an empty route gives an empty
        // path, not null, and draws nothing.
        routePath = new Path();

        if (alPaths == null || alPaths.size() == 0)
            return;

        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }

        invalidate();
        imageMatrix = getImageMatrix();
        float[] points = new float[2];
        points[0] = alPaths.get(0)[0];
        points[1] = alPaths.get(0)[1];
        // Maps a bitmap point to view pixels: with scale 2 and translation (10, 20), the point
        // (100, 50) becomes (210, 120).
        imageMatrix.mapPoints(points);
        routePath.moveTo(points[0], points[1]);

        // A start pin is made only for a non-empty name; its x and y are overwritten with the
        // mapped first point, and a new pin view is inflated and measured on each remap.
        if (startObj != null && startObj.name != null && startObj.name.length() > 0) {
            startObj.x = points[0];
            startObj.y = points[1];
            viewStart = LayoutInflater.from(getContext()).inflate(R.layout.layout_navigation_endpoint_pin, null);
            TextView tvShopname = (TextView) viewStart.findViewById(R.id.tv_pin_shopname);
            TextView tvLocation = (TextView) viewStart.findViewById(R.id.tv_pin_location);
            tvShopname.setText(startObj.name);
            tvLocation.setText(startObj.location);
            viewStart.measure(MeasureSpec.makeMeasureSpec((int) (pin_Width_inDP * Configure.SCREEN_DENSITY), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (pin_Height_inDP * Configure.SCREEN_DENSITY), MeasureSpec.EXACTLY));
        }


        for (int i = 1; i < alPaths.size(); i++) {
            points = new float[2];
            points[0] = alPaths.get(i)[0];
            points[1] = alPaths.get(i)[1];

            imageMatrix.mapPoints(points);
            routePath.lineTo(points[0], points[1]);

        }

        // The end pin uses the last mapped point; with a single point, that is the start point, so
        // both pins sit in the same place.
        if (endObj != null && endObj.name != null && endObj.name.length() > 0) {
            endObj.x = points[0];
            endObj.y = points[1];
            viewEnd = LayoutInflater.from(getContext()).inflate(R.layout.layout_navigation_endpoint_pin, null);
            TextView tvShopname = (TextView) viewEnd.findViewById(R.id.tv_pin_shopname);
            TextView tvLocation = (TextView) viewEnd.findViewById(R.id.tv_pin_location);
            tvShopname.setText(endObj.name);
            tvLocation.setText(endObj.location);
            viewEnd.measure(MeasureSpec.makeMeasureSpec((int) (pin_Width_inDP * Configure.SCREEN_DENSITY), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (pin_Height_inDP * Configure.SCREEN_DENSITY), MeasureSpec.EXACTLY));
        }
    }

    private boolean startAnimation = false;

    View viewStart;

    View viewEnd;

    MallNavigationDataManager.MallNaviLocationObj startObj;

    MallNavigationDataManager.MallNaviLocationObj endObj;

    public void setStartAnimation(final boolean value, final Path path, final ArrayList<Float[]> paths,
                                  MallNavigationDataManager.MallNaviLocationObj start,
                                  MallNavigationDataManager.MallNaviLocationObj end) {
        this.startObj = start;
        this.endObj = end;
        // The pins of an earlier route go; modifyPath makes those that this route names.
        viewStart = null;
        viewEnd = null;

        // Null points switch the animation off at once, with the pins already cleared.
        if (paths == null) {
            startAnimation = false;
            return;
        }
        initPath(path, paths);
        // The new flag value, true or false, only takes effect 300 ms later, on the looper of the
        // thread that made this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation = value;
                invalidate();
            }
        }, 300);
    }

    private void initPath(Path path, ArrayList<Float[]> paths) {
        // modifyPath replaces routePath straight away, so the drawn route comes only from paths
        // and the current image matrix.
        this.routePath = path;
        this.alPaths = paths;
        modifyPath();
    }

    /**
     * dashEffet stays null until onZoom leaves the 1 to 2 range or drawPath fills in its default;
     * counter is the starting dash phase.
     */
    float[] dashEffet;
    int line_width = 2;
    int counter = 200000;
    int counterDec = 6;

    /**
     * Returns a rect whose left and top hold the view centre's offset from the bitmap's top-left,
     * divided by getScale and multiplied by ImageViewTouch.currentScale; right and bottom are 0.
     * An axis where the bitmap fits in the view gives 0: view width 1000, bitmap width 2000 and
     * left -300 give c_x = 800, which is 400 at scale 2 before currentScale is applied.
     */
    public RectF getBitmapCenter() {
        if (mBitmapDisplayed.getBitmap() == null) {
            return new RectF(0, 0, 0, 0);
        }

        RectF r = getBitmapRect();
        float height = r.height();
        float width = r.width();

        int thisHeight = getHeight();
        int thisWidth = getWidth();

        Log.d(TAG, "current bitmap width=" + width + ", viewHeight=" + thisWidth);
        Log.d(TAG, "current bitmap height=" + height + ", viewHeight=" + thisHeight);
        Log.d(TAG, "current bitmap top=" + r.top + ", left=" + r.left);

        float c_x = 0;
        float c_y = 0;
        if (thisWidth < width) {

            c_x = (thisWidth / 2 - r.left);
        }

        if (thisHeight < height) {
            c_y = thisHeight / 2 - r.top;
        }

        Log.d(TAG, "current bitmap center x=" + c_x + ", y=" + c_y);
        Log.d(TAG, "original bitmap center x=" + c_x / getScale() + ", y=" + c_y / getScale());
        return new RectF(c_x / getScale() * ImageViewTouch.currentScale, c_y / getScale() * ImageViewTouch.currentScale, 0, 0);
    }

    private final String TAG = "ImageViewTouch";

}
