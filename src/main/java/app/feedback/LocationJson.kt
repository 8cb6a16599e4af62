/*
 * Holds JSON helpers: parsing JSON text into a map, flattening a Location into four keyed values,
 * and writing a map back out as JSON text.
 */
package app.feedback

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import es.zaltaren.sdk.model.location.Location
import org.json.JSONObject

object LocationJson {
    val helper = LocationJsonHelper

    object LocationJsonHelper {

        fun parseMap(string: String): Map<String, Any> {
            val adapter = Moshi.Builder().build()
                .adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
            // Moshi returns null for the JSON literal null, which becomes an empty map; malformed
            // text throws instead.
            return adapter.fromJson(string) ?: LinkedHashMap()
        }

        fun locationToMap(location: Location?): Map<String, Any?> {
            val coordinate = location?.coordinate
            // An identifier of "-1" becomes null, and a null location yields null for all four
            // keys.
            return mapOf(
                "floorId" to location?.floorIdentifier.let { if (it != "-1") it else null },
                "buildingId" to location?.buildingIdentifier.let { if (it != "-1") it else null },
                "lat" to coordinate?.run { latitude },
                "lng" to coordinate?.run { longitude }
            )
        }

        fun mapToJson(map: Map<String, Any?>): String {
            return JSONObject(map).toString()
        }
    }
}
