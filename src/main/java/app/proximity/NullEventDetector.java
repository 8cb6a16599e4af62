/*
 * An EventDetector that does nothing: it ignores the listener and the building and returns null
 * for every location. Callers can therefore hold a detector without null checks.
 */
package app.proximity;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.ZaltarenEvent;

public class NullEventDetector implements EventDetector {

    @Override
    public void setErrorListener(DefaultEventDetector.ErrorListener errorListener) {
        //do nothing
    }

    @Override
    public ZaltarenEvent findEventAt(Location location) {
        return null;
    }

    @Override
    public void setBuilding(Building building) {
        //do nothing
    }
}
