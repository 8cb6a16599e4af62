/*
 * Holds process-wide lists of buildings and floors behind synchronized static setters, which
 * replace or clear them.
 */
package app.accessibility;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CartographyCache {

    private static List<Building> buildings;
    private static List<Floor> floors;

    public synchronized static void clearCache() {
        setBuildings(null);
        setFloors(null);
    }

    public static synchronized void setBuildings(Collection<Building> buildingCollection) {
        if (buildings != null) {
            // The old list is always a private ArrayList made by this class, so clearing it cannot
            // touch a caller's collection.
            buildings.clear();
        }
        // A null argument leaves the field null rather than empty, which is how clearCache empties
        // the cache.
        buildings = buildingCollection == null ? null : new ArrayList<>(buildingCollection);
    }

    public static synchronized void setFloors(Collection<Floor> floorCollection) {
        if (floors != null) {
            floors.clear();
        }
        floors = floorCollection == null ? null : new ArrayList<>(floorCollection);
    }
}
