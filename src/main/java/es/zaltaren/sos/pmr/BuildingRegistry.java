/*
 * Holds one shared list of buildings, set from outside, and answers lookups on it: by identifier,
 * the first entry, the entry whose center is nearest a coordinate, and the "pin" custom field of
 * the first entry. Each lookup except getPin throws a RuntimeException when no list has been set
 * or the list is empty; getPin returns null in that case.
 */
package es.zaltaren.sos.pmr;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.List;

public class BuildingRegistry {

    /**
     * Created once when the class loads; getInstance always hands back this same object.
     */
    private static final BuildingRegistry INSTANCE = new BuildingRegistry();

    public static BuildingRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Stays null until setBuildings runs, and holds the list reference that was passed in.
     */
    private List<Building> buildings = null;

    Building getBuilding(String identifier) {

        if (buildings == null || buildings.isEmpty()) {
            throw new RuntimeException("The user has no building assigned");
        }

        // Linear scan that returns the first match, so with duplicate identifiers the earliest
        // entry wins.
        for (Building building : buildings) {
            if (building.getIdentifier().equals(identifier)) {
                return building;
            }
        }

        throw new RuntimeException("Building not found");
    }

    public List<Building> getBuildings() {
        return buildings;
    }

    Building getFirstBuilding() {

        if (buildings == null || buildings.isEmpty()) {
            throw new RuntimeException("The user has no building assigned");
        }

        return buildings.get(0);
    }

    Building getNearestBuilding(Coordinate coordinate) {
        if (buildings == null || buildings.isEmpty()) {
            throw new RuntimeException("The user has no building assigned");
        }

        // Starts from the first entry, and the strict less-than keeps the earlier building on
        // ties: with distances 5, 3, 3 the second building is returned.
        Building nearest = buildings.get(0);

        for (int i = 1; i < buildings.size(); i++) {
            Building building = buildings.get(i);

            if (building.getCenter().distanceTo(coordinate) <
                    nearest.getCenter().distanceTo(coordinate)) {
                nearest = building;
            }
        }

        return nearest;
    }

    String getPin() {
        if (buildings != null && !buildings.isEmpty()) {
            // The value is cast to String, so a non-string pin field would throw here.
            return (String) buildings.get(0).getCustomFields().get("pin");
        }

        return null;
    }

    public void setBuildings(List<Building> buildings) {
        this.buildings = buildings;
    }
}
