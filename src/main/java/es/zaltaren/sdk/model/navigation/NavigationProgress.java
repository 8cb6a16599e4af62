package es.zaltaren.sdk.model.navigation;

import es.zaltaren.sdk.model.cartography.Point;

/** Where the user stands on the route and how far the destination is. */
public final class NavigationProgress {
    private final Point closestPointInRoute;
    private final int currentStep;
    private final double distanceToGoal;

    public NavigationProgress(Point closestPointInRoute, int currentStep, double distanceToGoal) {
        this.closestPointInRoute = closestPointInRoute;
        this.currentStep = currentStep;
        this.distanceToGoal = distanceToGoal;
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
