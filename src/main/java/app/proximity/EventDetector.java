/*
 * The contract for finding the event at a location. Callers set the building whose events are
 * used, query locations, and receive download errors through a listener.
 */
package app.proximity;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.ZaltarenEvent;

public interface EventDetector {
        void setErrorListener(DefaultEventDetector.ErrorListener errorListener);

        ZaltarenEvent findEventAt(Location location);

        void setBuilding(Building building);
}
