/*
 * Builds a Floor from one JSON object and tolerates missing or null fields.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.URL;
import es.zaltaren.sdk.model.cartography.Floor;

import org.json.JSONObject;

/**
 * Reads a floor: {"id", "building_id", "name", "level", "map_url"}.
 */
public final class FloorParser implements JsonObjectParser<Floor> {
    @Override
    public Floor fromJson(JSONObject json) {
        // isNull is true for a missing key or a JSON null, so either gives no URL and an empty
        // name; a missing id or building_id becomes "", and a missing level becomes 0.
        String mapUrl = json.isNull("map_url") ? null : json.optString("map_url", null);
        return new Floor(
                json.optString("id"),
                json.optString("building_id"),
                json.isNull("name") ? "" : json.optString("name", ""),
                json.optInt("level"),
                mapUrl != null ? new URL(mapUrl) : null);
    }
}
