package com.calvetra.sdk.qtracker.utils;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Class for math calculation functions
 */
public class MathUtils {

    /**
     * @param p is Point that needs to be checked weather it inside a circle or not
     * @param center is center of the circle
     * @param radius is radius of the circle
     * @return true if given p is inside the circle; otherwise, return false
     */
    public static boolean isPointInsideCircle(PointF p, PointF center, float radius) {
        // A radius of -1 or a null center means no limit, so every point counts as inside.
        if (radius == -1 || center == null) return true;
        // Euclidean distance; a point exactly on the circle counts as inside.
        double distance = Math.sqrt(Math.pow((center.x - p.x), 2) + Math.pow((center.y - p.y), 2));
        return distance <= radius;
    }

    /**
     * @param pA is first point of the line
     * @param pB is second point of the line
     * @return distance of two points
     * */
    public static Double calculateDistance(PointF pA, PointF pB) {
        // Returns a boxed Double, so unboxing into double costs an extra step.
        return Math.sqrt(Math.pow(pB.x - pA.x, 2) + Math.pow(pB.y - pA.y, 2));
    }

    /**
     * calculate angle of two given points
     *
     * @param p1 a beacon position or a node position
     * @param p2 a beacon position or a node position
     * @return angle between two given points on a map
     */
    public static float obtainAngleBetweenTwoPoints(PointF p1, PointF p2) {
        // Angle of the vector from p2 to p1; atan2 gives -180..180 degrees.
        float angle = (float) Math.toDegrees(Math.atan2(p1.y - p2.y, p1.x - p2.x));
        if (angle < 0) {
            // Shifts the angle into the 0..360 range, e.g. -90 becomes 270.
            angle += 360;
        }
        return angle;
    }

    /**
     * @param l1 is first end of the line
     * @param l2 is second end of the line
     * @param touchPoint is pinpoint where user currently touches
     * @return the nearest point (pinpoint) on the segment l1l2 to the user touch point
     */
    public static PointF computeNearestPointAtPath(PointF l1, PointF l2, PointF touchPoint){
        // This is the squared length, not the length; it serves as the denominator when
        // projecting.
        double squaredLength = (double) (l2.x - l1.x)*(l2.x - l1.x)+(double) (l2.y - l1.y)*(l2.y - l1.y);
        // Both ends at one spot leave nothing to project on, so that spot is the nearest point.
        if (squaredLength == 0) return l1;

        /* touch points lay outside the line */
        double paramInterpolate = ((touchPoint.x - l1.x)*(double) (l2.x - l1.x)+(touchPoint.y - l1.y)*(double) (l2.y - l1.y)) / squaredLength;
        if (paramInterpolate < 0) {
            // t<0 clamps to endpoint l1, and the same l1 object is returned rather than a copy.
            return l1;
        } else if  (paramInterpolate > 1) {
            return l2;
        }

        /* touch points lay between two ends of the lines */
        return new PointF((float) (l1.x + paramInterpolate * (l2.x - l1.x)), (float) (l1.y + paramInterpolate * (l2.y - l1.y)));
    }

    /**
     * @param r is rectangle that needs checking if given touchPoint is inside it or not
     * @param touchPoint a PointF that needs to be check
     * @return true if touchPoint is inside r, or r is null or has zero width; otherwise, return false
     * */
    public static boolean isPointInsideRect(RectF r, PointF touchPoint) {
        // A null or zero-width rect matches any point.
        if (r == null || r.width() == 0) return true;
        return r.contains(touchPoint.x, touchPoint.y);
    }

    /**
     * @param l1 is first end of the line
     * @param l2 is second end of the line
     * @param p is pinpoint where user currently touches
     * @return true if p lies on the line through l1 and l2; otherwise, return false
     */
    public static boolean isPointOnLine(PointF l1, PointF l2, PointF p) {
        // Exact endpoint matches return early.
        if (l1.equals(p) || l2.equals(p)) return true;
        // A vertical line (equal x) has no slope, so only x is compared, with the same tolerance.
        if (l1.x == l2.x) return Math.abs(p.x - l1.x) < 0.1f;
        float slope = (l2.y - l1.y) / (l2.x - l1.x); //y = slope*x + a
        float intercept = l1.y - (slope * l1.x); // intercept = y - slope*x
        // The 0.1 tolerance is measured vertically, in map units.
        return Math.abs(p.y - (slope*p.x + intercept)) < 0.1f;
    }

}
