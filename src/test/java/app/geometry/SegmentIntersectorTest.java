/*
 * Checks SegmentIntersector on crossing, touching, overlapping and parallel segment pairs. It
 * reads the public result fields intPt and isProper, along with a listener that hears computed
 * points. The intersect helper sets inputLines to the same four endpoints before each call, so
 * that field always matches the arguments.
 */
package app.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.locationtech.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class SegmentIntersectorTest {

    private final SegmentIntersector intersector = new SegmentIntersector();

    private int intersect(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
        intersector.inputLines[0][0] = p1;
        intersector.inputLines[0][1] = p2;
        intersector.inputLines[1][0] = q1;
        intersector.inputLines[1][1] = q2;
        return intersector.intersect(p1, p2, q1, q2);
    }

    @Test
    public void crossingSegmentsMeetInOneProperPointThatTheListenerHears() {
        List<Coordinate> heard = new ArrayList<>();
        intersector.listener = heard::add;

        // The diagonals of the 10 by 10 square cross at (5, 5), inside both segments, so the point
        // is proper.
        assertEquals(1, intersect(new Coordinate(0, 0), new Coordinate(10, 10),
                new Coordinate(0, 10), new Coordinate(10, 0)));
        assertTrue(intersector.isProper);
        assertTrue(intersector.intPt[0].equals2D(new Coordinate(5, 5), 1e-9));
        // The listener got one point, equal to intPt[0].
        assertEquals(List.of(intersector.intPt[0]), heard);
    }

    @Test
    public void endpointsOverlapsAndMissesAreCountedWithoutComputing() {
        List<Coordinate> heard = new ArrayList<>();
        intersector.listener = heard::add;

        // touching at an endpoint: one point, not proper
        assertEquals(1, intersect(new Coordinate(0, 0), new Coordinate(10, 0),
                new Coordinate(10, 0), new Coordinate(10, 5)));
        // A meeting at an endpoint of both segments is not proper.
        assertFalse(intersector.isProper);
        assertTrue(intersector.intPt[0].equals2D(new Coordinate(10, 0)));
        // collinear overlap: the two inner endpoints
        assertEquals(2, intersect(new Coordinate(0, 0), new Coordinate(10, 0),
                new Coordinate(5, 0), new Coordinate(15, 0)));
        // For the overlap, intPt holds the ends of the shared stretch, from 5 to 10, in that
        // order.
        assertTrue(intersector.intPt[0].equals2D(new Coordinate(5, 0)));
        assertTrue(intersector.intPt[1].equals2D(new Coordinate(10, 0)));
        // parallel and apart
        assertEquals(0, intersect(new Coordinate(0, 0), new Coordinate(10, 0),
                new Coordinate(0, 1), new Coordinate(10, 1)));
        // None of the three cases called the listener; the endpoint and overlap points came back
        // through intPt alone.
        assertTrue(heard.isEmpty());
    }
}
