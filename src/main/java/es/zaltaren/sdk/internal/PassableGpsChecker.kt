package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Checks if GPS is available in certain buildings.
 */
class PassableGpsChecker {

    private val geofences = mutableListOf<GeofenceImpl>()

    /**
     * Checks if the GPS is passable according to the given trainer metadata JSON.
     * These values must exist in the json:
     * "passable": "true" or "TRUE" (or any other combination of upper/lowercase)
     * "use_gps": "true" or "TRUE"
     *
     * @param trainerMetadata JSON metadata
     * @return true only if both passable and use_gps are true, false otherwise
     */
    fun isGpsPassable(trainerMetadata: String): Boolean {
        try {
            val customFields = JSONObject(trainerMetadata)

            // A missing key or unparsable JSON throws JSONException, which is caught below and
            // makes the result false.
            val passable = customFields.getString("passable").trim().lowercase(Locale.ENGLISH)
            val useGps = customFields.getString("use_gps").trim().lowercase(Locale.ENGLISH)

            if (passable == "true" && useGps == "true") {
                return true
            }
        } catch (jsonException: JSONException) {
        }
        return false
    }

    companion object {
        internal val buildingFilter = BuildingFilter()
    }

    /**
     * Filter that gets the buildings from the downloaded list whose custom_fields either lack the tag "use_gps"
     * or have it set to "true"
     */
    class BuildingFilter {
        fun filterGpsBuildingIds(buildings: List<Building>): List<String> {
            val filtered = buildings.filter {
                // A building with no "use_gps" key counts as a GPS building. A present value is
                // lowercased and trimmed, so " TRUE " matches, and a null value excludes the
                // building.
                !it.customFields.containsKey("use_gps") ||
                        it.customFields["use_gps"]?.lowercase(Locale.ENGLISH)?.trim() == "true"
            }

            return filtered.map { it.identifier }
        }

        /**
         * ["a","b","c"] gives "a,b,c". An empty list gives "" because the range 0..-1 is empty.
         */
        fun joinBuildingIds(buildingIds: List<String>): String {
            var joined = ""
            for (index in 0..buildingIds.size - 1) {
                if (index == buildingIds.lastIndex) {
                    joined += buildingIds[index]
                } else {
                    joined += buildingIds[index] + ","
                }
            }

            return joined;
        }
    }
}
