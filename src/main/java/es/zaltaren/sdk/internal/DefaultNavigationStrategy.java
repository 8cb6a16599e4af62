/*
 * Projects each location onto the route held by the navigation manager and tells the listener
 * whether the user has left the route, arrived, or progressed. The latest progress is stored in
 * the inherited progress field.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationRequest;

import java.util.List;

/**
 * Places every location on the route being followed: outside it when the nearest segment on the
 * location's floor is farther than the request allows (or there is none), at the destination when
 * what is left of the route is within the request's threshold, else a progress.
 */
public class DefaultNavigationStrategy extends NavigationStateBase {
    public DefaultNavigationStrategy(NavigationRequest request) {
        super(request);
    }

    @Override
    public void onLocationUpdate(NavigationTracker context, Location location, NavigationListener listener) {
        // Without a current route, the location is ignored and the listener is not called.
        Route route = ServiceLocator.navigationManager.route;
        if (route == null) {
            return;
        }
        List<Point> points = route.getPoints();
        double x = location.getCartesianCoordinate().getX();
        double y = location.getCartesianCoordinate().getY();
        double nearest = Double.MAX_VALUE;
        int step = -1;
        Point closest = null;
        double leftOnStep = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            Point from = points.get(i);
            Point to = points.get(i + 1);
            // A segment counts only when both of its ends are on the location's floor, so
            // floor-change segments are never matched.
            if (!from.getFloorIdentifier().equals(location.getFloorIdentifier())
                    || !to.getFloorIdentifier().equals(location.getFloorIdentifier())) {
                continue;
            }
            double ax = from.getCartesianCoordinate().getX();
            double ay = from.getCartesianCoordinate().getY();
            double dx = to.getCartesianCoordinate().getX() - ax;
            double dy = to.getCartesianCoordinate().getY() - ay;
            double squared = dx * dx + dy * dy;
            // along is the projection's fraction of the segment, clamped to 0..1, and a
            // zero-length segment gives 0. For location (3,4) on (0,0)→(10,0): squared = 100,
            // along = 0.3, projection = (3,0), distance = 4, leftOnStep = 0.7 × 10 = 7.
            double along = squared == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / squared));
            double px = ax + along * dx;
            double py = ay + along * dy;
            double distance = Math.hypot(x - px, y - py);
            if (distance < nearest) {
                nearest = distance;
                step = i;
                closest = new Point(from.getBuildingIdentifier(), from.getFloorIdentifier(), null, new CartesianCoordinate(px, py));
                // Ties keep the earlier segment, because only a strictly smaller distance replaces
                // the best so far. The closest point takes its building and floor from the segment
                // start.
                leftOnStep = (1 - along) * Math.sqrt(squared);
            }
        }
        // A distance equal to the threshold still counts as on the route.
        if (closest == null || nearest > request.getOutsideRouteThreshold()) {
            listener.onUserOutsideRoute();
            return;
        }
        double distanceToGoal = leftOnStep;
        // The distance to the goal is the rest of the matched segment plus every later segment. In
        // the example above, with one more segment of 5, it is 7 + 5 = 12.
        for (int i = step + 1; i + 1 < points.size(); i++) {
            distanceToGoal += PathGraph.distance(points.get(i), points.get(i + 1));
        }
        // progress is stored before the threshold check, so it holds the latest value even when
        // the destination is reached.
        progress = new NavigationProgress(closest, step, distanceToGoal);
        if (distanceToGoal <= request.getDistanceToGoalThreshold()) {
            listener.onDestinationReached();
        } else {
            listener.onProgress(progress);
        }
    }
}
