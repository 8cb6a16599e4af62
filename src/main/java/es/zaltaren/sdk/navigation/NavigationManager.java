package es.zaltaren.sdk.navigation;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.utils.Handler;

/** Guides the user along a route, with the positions that the location manager gives. */
public interface NavigationManager {
    void addNavigationListener(NavigationListener listener);

    void removeNavigationListener(NavigationListener listener);

    /**
     * Asks for the route of the directions request and follows it; the handler gets the route, and
     * the listeners hear the progress along it.
     */
    void requestNavigationUpdates(NavigationRequest navigationRequest, DirectionsRequest directionsRequest,
                                  Handler<Route> handler);

    /** Stops following the route. */
    void removeUpdates();

    /** A navigation that the web map runs reports its state; the listeners hear it. */
    void updateNavigationState(ExternalNavigation navigation);
}
