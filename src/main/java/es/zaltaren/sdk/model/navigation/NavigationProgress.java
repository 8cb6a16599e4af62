package es.zaltaren.sdk.model.navigation;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Route;

/** Where the user stands on the route and how far the destination is. */
public final class NavigationProgress {
    private final Route route;
    private final Point closestPointInRoute;
    private final int currentStep;
    private final double distanceToGoal;

    public NavigationProgress(Route route, Point closestPointInRoute, int currentStep, double distanceToGoal) {
        this.route = route;
        this.closestPointInRoute = closestPointInRoute;
        this.currentStep = currentStep;
        this.distanceToGoal = distanceToGoal;
    }

    public Route getRoute() {
        return route;
    }

    /** The point of the route nearest to the user. */
    public Point getClosestPointInRoute() {
        return closestPointInRoute;
    }

    /** The route's segment that the user is on, counted from 0. */
    public int getCurrentStep() {
        return currentStep;
    }

    /** Metres along the route to its end. */
    public double getDistanceToGoal() {
        return distanceToGoal;
    }
}
