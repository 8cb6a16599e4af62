package app.geometry;

import org.locationtech.jts.geom.Coordinate;

/**
 * Base of the segment intersectors: the two input segments, the intersection points found and
 * whether the last intersection was proper.
 */
public abstract class LineIntersector {

    /**
     * Told of each intersection point that is computed, not taken from an endpoint.
     */
    public interface Listener {
        void onCoordinate(Coordinate point);
    }

    protected Coordinate[][] inputLines = new Coordinate[2][2];
    protected Coordinate[] intPt = new Coordinate[2];
    protected boolean isProper;
    protected int resultCount;
    protected Listener listener;

    /**
     * Returns how many intersection points segments p and q have (0, 1 or 2) and stores them in
     * intPt.
     */
    protected abstract int intersect(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2);

    /**
     * Sets resultCount and isProper for point q against segment V-W.
     */
    public abstract void checkTouchingEndpoint(Coordinate q, Coordinate V, Coordinate W);
}
