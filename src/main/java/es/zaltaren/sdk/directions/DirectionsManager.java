package es.zaltaren.sdk.directions;

import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.utils.Handler;

/** Routes inside a building, along its path graph. */
public interface DirectionsManager {
    /** The handler gets the route from the request's origin to its destination, or an error. */
    void requestDirections(DirectionsRequest request, Handler<Route> handler);
}
