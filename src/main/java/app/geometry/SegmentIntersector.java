package app.geometry;

import org.locationtech.jts.algorithm.Distance;
import org.locationtech.jts.algorithm.HCoordinate;
import org.locationtech.jts.algorithm.NotRepresentableException;
import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;

/**
 * An implementation of {@link LineIntersector}.
 */
public class SegmentIntersector extends LineIntersector {

    /**
     * Computes the intersection point of two segments that cross properly.
     *
     * @param p1 First point of first segment
     * @param p2 Second point of first segment
     * @param q1 First point of second segment
     * @param q2 Second point of second segment
     * @return The intersection point, or a copy of the nearest endpoint if the computed point lies
     *         outside the segments' bounding boxes
     */
    private Coordinate snapIntersection(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
        // Computes on shifted copies and then snaps to an endpoint when rounding puts the result
        // outside either input segment's box. The result is the one point reported for a proper
        // crossing.
        Coordinate intPt = offsetIntersection(p1, p2, q1, q2);

        // Verify the point is within the input segments' bounding boxes
        if (!isWithinBounds(intPt)) {
            // Copies the chosen endpoint so the stored intersection never aliases an input
            // coordinate.
            intPt = new Coordinate(nearestCandidate(p1, p2, q1, q2));
        }

        // Hand the point to the listener, if any
        if (listener != null) {
            listener.onCoordinate(intPt);
        }

        return intPt;
    }

    /**
     * Computes the intersection on copies of the points translated towards the origin,
     * then translates the result back.
     *
     * @param p1 First point of first segment
     * @param p2 Second point of first segment
     * @param q1 First point of second segment
     * @param q2 Second point of second segment
     * @return The computed intersection point in original coordinate space
     */
    private Coordinate offsetIntersection(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
        // Create copies to avoid modifying original points
        Coordinate cp1 = new Coordinate(p1);
        Coordinate cp2 = new Coordinate(p2);
        Coordinate cq1 = new Coordinate(q1);
        Coordinate cq2 = new Coordinate(q2);

        // Translate coordinates towards the origin
        Coordinate offset = new Coordinate();
        normalizeToCenter(cp1, cp2, cq1, cq2, offset);

        // Compute intersection with fallback to nearest point on error
        Coordinate offsetInt = computeWithFallback(cp1, cp2, cq1, cq2);

        // Translate back to original coordinate space
        offsetInt.x += offset.x;
        offsetInt.y += offset.y;

        return offsetInt;
    }

    /**
     * Checks if intersection point is within bounds of both input segments.
     *
     * @param intPt The intersection point to verify
     * @return true if point lies within both segments' bounding boxes
     */
    private boolean isWithinBounds(Coordinate intPt) {
        // Uses the inputLines fields, not the method's arguments, so inputLines[0] and
        // inputLines[1] must hold the same two segments being intersected.
        Envelope envelope1 = new Envelope(inputLines[0][0], inputLines[0][1]);
        Envelope envelope2 = new Envelope(inputLines[1][0], inputLines[1][1]);
        return envelope1.contains(intPt) && envelope2.contains(intPt);
    }

    /**
     * Finds the endpoint of either segment that is closest to the other segment.
     *
     * @param p1 First point of first segment
     * @param p2 Second point of first segment
     * @param q1 First point of second segment
     * @param q2 Second point of second segment
     * @return The candidate point that is closest to the opposite segment
     */
    private static Coordinate nearestCandidate(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
        // Start with p1 as the initial closest point
        double minDist = Distance.pointToSegment(p1, q1, q2);
        // Comparisons below are strict, so on a tie the earlier candidate wins, in the order p1,
        // p2, q1, q2.
        Coordinate nearestPt = p1;

        // Check p2
        double dist = Distance.pointToSegment(p2, q1, q2);
        if (dist < minDist) {
            minDist = dist;
            nearestPt = p2;
        }

        // Check q1
        dist = Distance.pointToSegment(q1, p1, p2);
        if (dist < minDist) {
            minDist = dist;
            nearestPt = q1;
        }

        // Check q2
        dist = Distance.pointToSegment(q2, p1, p2);
        if (dist < minDist) {
            // minDist is not updated here because no later comparison reads it.
            nearestPt = q2;
        }

        return nearestPt;
    }

    /**
     * Translates the points so that the center of the overlap of both segments'
     * bounding boxes lies at the origin.
     *
     * @param p1 First point of first segment
     * @param p2 Second point of first segment
     * @param q1 First point of second segment
     * @param q2 Second point of second segment
     * @param offset Output parameter to store offset coordinates
     */
    private void normalizeToCenter(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2, Coordinate offset) {
        double minX1 = (p1.x < p2.x) ? p1.x : p2.x;
        double minY1 = (p1.y < p2.y) ? p1.y : p2.y;
        double maxX1 = (p1.x > p2.x) ? p1.x : p2.x;
        double maxY1 = (p1.y > p2.y) ? p1.y : p2.y;

        double minX2 = (q1.x < q2.x) ? q1.x : q2.x;
        double minY2 = (q1.y < q2.y) ? q1.y : q2.y;
        double maxX2 = (q1.x > q2.x) ? q1.x : q2.x;
        double maxY2 = (q1.y > q2.y) ? q1.y : q2.y;

        // The overlap is non-empty only if the envelopes intersect, which intersect() checks
        // before any call reaches here.
        double overlapMinX = (minX1 > minX2) ? minX1 : minX2;
        double overlapMaxX = (maxX1 < maxX2) ? maxX1 : maxX2;
        double overlapMinY = (minY1 > minY2) ? minY1 : minY2;
        double overlapMaxY = (maxY1 < maxY2) ? maxY1 : maxY2;

        // Midpoint of the overlap box. For example, x ranges 0..10 and 4..20 overlap in 4..10, so
        // offset.x is 7.
        offset.x = (overlapMinX + overlapMaxX) / 2.0;
        offset.y = (overlapMinY + overlapMaxY) / 2.0;

        // Mutates the given points in place, which is why offsetIntersection passes copies.
        p1.x -= offset.x;
        p1.y -= offset.y;
        p2.x -= offset.x;
        p2.y -= offset.y;
        q1.x -= offset.x;
        q1.y -= offset.y;
        q2.x -= offset.x;
        q2.y -= offset.y;
    }

    /**
     * Computes intersection with fallback strategy on numerical errors.
     *
     * @param p1 First point of first segment
     * @param p2 Second point of first segment
     * @param q1 First point of second segment
     * @param q2 Second point of second segment
     * @return The intersection point or nearest candidate on error
     */
    private Coordinate computeWithFallback(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
        Coordinate offsetInt;
        try {
            // Runs on the shifted copies, so the caller must add the offset back to this result,
            // including the fallback endpoint.
            offsetInt = HCoordinate.intersection(p1, p2, q1, q2);
        } catch (NotRepresentableException ex) {
            // On numerical error, return nearest endpoint as approximation
            offsetInt = nearestCandidate(p1, p2, q1, q2);
        }
        return offsetInt;
    }

    /**
     * Handles collinear segments: stores the ends of the overlap and returns
     * 0 (no intersection), 1 (single point) or 2 (overlapping segment).
     */
    private int collinearCase(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
        // For collinear segments, lying inside the other segment's box is the same as lying on
        // that segment.
        boolean q1InP = Envelope.intersects(p1, p2, q1);
        boolean q2InP = Envelope.intersects(p1, p2, q2);
        boolean p1InQ = Envelope.intersects(q1, q2, p1);
        boolean p2InQ = Envelope.intersects(q1, q2, p2);

        // One segment contains the other, so the overlap is the contained segment.
        if (q1InP && q2InP) {
            intPt[0] = q1;
            intPt[1] = q2;
            return 2;
        }
        if (p1InQ && p2InQ) {
            intPt[0] = p1;
            intPt[1] = p2;
            return 2;
        }
        if (q1InP && p1InQ) {
            intPt[0] = q1;
            intPt[1] = p1;
            // The result is 1 only when the segments meet at exactly one shared endpoint and
            // neither far endpoint reaches into the other segment. Otherwise the overlap has two
            // distinct ends.
            return q1.equals(p1) && !q2InP && !p2InQ ? 1 : 2;
        }
        if (q1InP && p2InQ) {
            intPt[0] = q1;
            intPt[1] = p2;
            return q1.equals(p2) && !q2InP && !p1InQ ? 1 : 2;
        }
        if (q2InP && p1InQ) {
            intPt[0] = q2;
            intPt[1] = p1;
            return q2.equals(p1) && !q1InP && !p2InQ ? 1 : 2;
        }
        if (q2InP && p2InQ) {
            intPt[0] = q2;
            intPt[1] = p2;
            return q2.equals(p2) && !q1InP && !p1InQ ? 1 : 2;
        }
        return 0;
    }

    /**
     * Tests for intersection between two segments and stores the intersection points.
     * Returns 0 (no intersection), 1 (single point) or 2 (collinear overlap).
     */
    @Override
    protected int intersect(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
        // Reset on every call so a value from an earlier pair never carries over.
        isProper = false;

        // first try a fast test to see if the envelopes of the lines intersect
        if (!Envelope.intersects(p1, p2, q1, q2)) {
            return 0;
        }

        // for each endpoint, compute which side of the other segment it lies
        // if both endpoints lie on the same side of the other segment,
        // the segments do not intersect
        int Pq1 = Orientation.index(p1, p2, q1);
        int Pq2 = Orientation.index(p1, p2, q2);

        // Both q endpoints strictly on one side means no crossing. A zero means an endpoint
        // touches the line.
        if ((Pq1 > 0 && Pq2 > 0) || (Pq1 < 0 && Pq2 < 0)) {
            return 0;
        }

        int Qp1 = Orientation.index(q1, q2, p1);
        int Qp2 = Orientation.index(q1, q2, p2);

        if ((Qp1 > 0 && Qp2 > 0) || (Qp1 < 0 && Qp2 < 0)) {
            return 0;
        }

        // All four orientations zero means the segments lie on one line.
        boolean collinear = Pq1 == 0 && Pq2 == 0 && Qp1 == 0 && Qp2 == 0;
        if (collinear) {
            return collinearCase(p1, p2, q1, q2);
        }

        /* At this point we know that there is a single intersection point
         * (since the lines are not collinear).
         */

        /* Check if the intersection is an endpoint.
         * If it is, use the endpoint as the intersection point.
         */
        if (Pq1 == 0 || Pq2 == 0 || Qp1 == 0 || Qp2 == 0) {
            isProper = false;
            // An exact shared vertex is returned itself, ahead of the copied touching endpoints
            // below.
            if (p1.equals2D(q1) || p1.equals2D(q2)) {
                intPt[0] = p1;
            } else if (p2.equals2D(q1) || p2.equals2D(q2)) {
                intPt[0] = p2;
            } else if (Pq1 == 0) {
                intPt[0] = new Coordinate(q1);
            } else if (Pq2 == 0) {
                intPt[0] = new Coordinate(q2);
            } else if (Qp1 == 0) {
                intPt[0] = new Coordinate(p1);
            } else if (Qp2 == 0) {
                intPt[0] = new Coordinate(p2);
            }
        } else {
            isProper = true;
            // All orientations are non-zero, so the crossing is interior to both segments and must
            // be computed.
            intPt[0] = snapIntersection(p1, p2, q1, q2);
        }

        return 1;
    }

    /**
     * Tests whether point q lies on the segment V-W. The intersection is proper
     * unless q is one of the segment's endpoints.
     */
    @Override
    public void checkTouchingEndpoint(Coordinate q, Coordinate V, Coordinate W) {
        this.isProper = false;
        if (Envelope.intersects(V, W, q)) {
            // Both orientations must be zero for q to count as collinear with V-W.
            if (Orientation.index(V, W, q) == 0
                    && Orientation.index(W, V, q) == 0) {
                this.isProper = true;
                // Touching at V or W itself is not proper. Only a strictly interior q is proper.
                if (q.equals(V) || q.equals(W))
                    this.isProper = false;
                this.resultCount = 1;
                return;
            }
        }
        this.resultCount = 0;
    }
}
