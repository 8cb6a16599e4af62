/*
 * Tests whether a point lies inside a circle, which is how locations are matched to event areas.
 */
package app.proximity;

public final class CircleGeometry {
    public static boolean isInsideCircle(float centerX, float centerY, float radius, double x, double y) {
        // The comparison uses squared distances and is strict. With centre (0,0) and radius 5, the
        // point (3,4) gives 25 < 25, which is false, so points on the edge count as outside.
        return Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2) < Math.pow(radius, 2);
    }
}
