/*
 * Builds a Building from its dashboard JSON, with nested parsers for the dimensions, the custom
 * fields and each floor.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.Coordinate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The building parsers.
 */
public final class BuildingParsers {
    private BuildingParsers() {
    }

    /**
     * Reads a building: {"id", "name", "lat", "lng", "dimensions": {"width", "length"},
     * "rotation" (degrees), "custom_fields", "floors"}.
     */
    public static final class BuildingParser implements JsonObjectParser<Building> {
        private final CustomFieldsParser customFieldsParser = new CustomFieldsParser();
        private final DimensionsParser dimensionsParser = new DimensionsParser();
        /**
         * FloorParser is wrapped in ParserBase, whose parseArray reads the "floors" array.
         */
        private final ParserBase<Floor> floorParser =
                new ParserBase<>(new FloorParser());

        @Override
        public Building fromJson(JSONObject json) throws JSONException {
            // Missing values get defaults: an absent id and a null or absent name become "", and
            // absent lat, lng and rotation become 0. Rotation is read in degrees.
            return new Building(
                    json.optString("id"),
                    json.isNull("name") ? "" : json.optString("name", ""),
                    new Coordinate(json.optDouble("lat", 0), json.optDouble("lng", 0)),
                    dimensionsParser.fromJson(json.optJSONObject("dimensions")),
                    Angle.fromDegrees(json.optDouble("rotation", 0)),
                    customFieldsParser.parse(json.optJSONArray("custom_fields")),
                    floorParser.parseArray(json.optJSONArray("floors")));
        }
    }
}
