/*
 * Requests routes through the SDK's directions manager from floor 71 to POI 702 upstairs. Each
 * request uses a fresh signed-in DashboardServer. The tests check the route's points, length and
 * indications. The accessibility mode decides whether the stairs may be used: the shortest mode
 * gets a route, and the accessible-only mode gets an Error. A last test feeds IndicationMerger
 * floor changes directly to show how consecutive changes in the same direction merge.
 */
package es.zaltaren.sdk.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.IndicationMerger;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Indication;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.utils.Handler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Routes along building 7's path graph, from the ground floor to a POI upstairs. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

    private static Object directions(DirectionsRequest.AccessibilityMode mode) throws Exception {
        return directions("7", mode);
    }

    /**
     * Starts a new signed-in server per call and stops it in the finally block, then returns the
     * first callback result, a Route or an Error.
     */
    private static Object directions(String building, DirectionsRequest.AccessibilityMode mode) throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        List<Object> outcome = new ArrayList<>();
        try {
            // The start is cartesian (4, 2) on floor 71; only the building id varies between
            // calls.
            DirectionsRequest request = new DirectionsRequest.Builder()
                    .from(new Point(building, "71", new Coordinate(40.41672, -3.70395), new CartesianCoordinate(4, 2)))
                    .to("702")
                    .accessibilityMode(mode)
                    .build();
            ZaltarenSdk.directionsManager().requestDirections(request, new Handler<Route>() {
                @Override
                public void onSuccess(Route route) {
                    outcome.add(route);
                }

                @Override
                public void onFailure(Error error) {
                    outcome.add(error);
                }
            });
            // Up to 200 rounds of 50 ms looper time plus 20 ms of sleep; if nothing arrives,
            // get(0) throws IndexOutOfBoundsException.
            for (int i = 0; i < 200 && outcome.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } finally {
            dashboard.stop();
        }
        return outcome.get(0);
    }

    @Test
    public void theRouteToAPoiClimbsAFloorAndTurnsLeftAtItsLastCorner() throws Exception {
        Route route = (Route) directions(DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST);
        assertEquals(5, route.getPoints().size());
        // The expected length is one diagonal leg of hypot(7, 6) ≈ 9.22 plus legs of 28 and 17,
        // about 54.22 in all, checked to within 1e-9.
        assertEquals(Math.hypot(7, 6) + 28 + 17, route.getDistance(), 1e-9);
        List<Indication.Action> actions = new ArrayList<>();
        for (Indication indication : route.getIndications()) {
            actions.add(indication.getIndicationType());
        }
        assertEquals(List.of(Indication.Action.GO_STRAIGHT, Indication.Action.CHANGE_FLOOR,
                Indication.Action.GO_STRAIGHT, Indication.Action.TURN_LEFT), actions);
        // The floor change at index 1 climbs exactly one level.
        assertEquals(1, route.getIndications().get(1).getDistanceToNextLevel());
    }

    @Test
    public void withOnlyAccessiblePathsTheStairsLeaveNoRoute() throws Exception {
        Object outcome = directions(DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE);
        assertTrue(outcome instanceof Error);
        // Without the stairs no path links the floors, so the request fails with this message.
        assertEquals("No route between the points", ((Error) outcome).getMessage());
    }

    @Test
    public void fromABuildingOutsideTheAccountThereIsNoRoute() throws Exception {
        Object outcome = directions("9", DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST);
        // A building the signed-in account does not have fails before any route search, with its
        // own message.
        assertEquals("No route: the account has no building 9", ((Error) outcome).getMessage());
    }

    @Test
    public void consecutiveFloorChangesTheSameWayBecomeOne() {
        // The arguments are action, distance, levels to change and origin step index, as the
        // getters checked below show.
        List<Indication> merged = new IndicationMerger().filter(new ArrayList<>(List.of(
                new Indication(Indication.Action.CHANGE_FLOOR, 5, 1, 2),
                new Indication(Indication.Action.CHANGE_FLOOR, 4, 1, 3),
                new Indication(Indication.Action.CHANGE_FLOOR, 3, 1, 4),
                new Indication(Indication.Action.CHANGE_FLOOR, 3, -1, 5),
                new Indication(Indication.Action.GO_STRAIGHT, 10, 0, 6))));
        // The three +1 floor changes merge into one; the −1 change and the straight step stay
        // apart, which leaves three indications.
        assertEquals(3, merged.size());
        // Distances add, 5 + 4 + 3 = 12; levels add, 1 + 1 + 1 = 3; and the merged indication
        // keeps the first step index, 2.
        assertEquals(12, merged.get(0).getDistance(), 0);
        assertEquals(3, merged.get(0).getDistanceToNextLevel());
        assertEquals(2, merged.get(0).getStepIdxOrigin());
        // The downward change is not merged with the upward ones, so it keeps its own −1.
        assertEquals(-1, merged.get(1).getDistanceToNextLevel());
    }
}
