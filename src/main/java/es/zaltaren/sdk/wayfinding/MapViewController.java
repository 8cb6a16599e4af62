package es.zaltaren.sdk.wayfinding;

import es.zaltaren.sdk.internal.DirectionsOptions;
import es.zaltaren.sdk.model.location.Location;

/** What the app tells the web map of a MapView. */
public interface MapViewController {
    /** Shows the user's location on the map. */
    void setCurrentLocation(Location location);

    /** How the map asks for directions. */
    void setDirectionsOptions(DirectionsOptions directionsOptions);
}
