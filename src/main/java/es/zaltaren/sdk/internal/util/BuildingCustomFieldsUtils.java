package es.zaltaren.sdk.internal.util;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;

import java.util.List;
import java.util.Map;

/**
 * Positioning options that a building sets in its custom fields.
 */
public final class BuildingCustomFieldsUtils {

    private BuildingCustomFieldsUtils() {
    }

    /** "gps_default_floor_id", or else the ground floor (level 0), or else the first floor. */
    public static String getGpsDefaultFloorIdFromCustomFields(Building building, List<Floor> floors) {
        String floorId = field(building, "gps_default_floor_id");
        if (floorId != null) {
            return floorId;
        }
        for (Floor floor : floors) {
            if (floor.getFloor() == 0) {
                return floor.getIdentifier();
            }
        }
        return floors.get(0).getIdentifier();
    }

    public static boolean useWifiFloorClassifier(Building building) {
        return "true".equalsIgnoreCase(field(building, "use_wifi_floor_classifier"));
    }

    public static boolean useBleFloorClassifier(Building building) {
        return "true".equalsIgnoreCase(field(building, "use_ble_floor_classifier"));
    }

    /** A building without "use_gps" uses the GPS, as PassableGpsChecker reads it. */
    public static boolean useGps(Building building) {
        String useGps = field(building, "use_gps");
        return useGps == null || "true".equalsIgnoreCase(useGps.trim());
    }

    private static String field(Building building, String key) {
        Map<String, String> fields = building.getCustomFields();
        return fields == null ? null : fields.get(key);
    }
}
