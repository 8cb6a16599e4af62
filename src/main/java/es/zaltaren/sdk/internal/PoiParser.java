/*
 * Builds a Poi from one JSON object. It first assembles the Point from building, floor,
 * latitude/longitude and x/y. It then collects the category identifiers and passes these and the
 * remaining fields through Poi.Builder, with custom fields handed to CustomFieldsParser.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a POI: {"id", "name", "info", "building_id", "floor_id", "lat", "lng", "x", "y",
 * "category_id", "category_ids", "custom_fields"}.
 */
public final class PoiParser implements JsonObjectParser<Poi> {
    private final CustomFieldsParser customFieldsParser = new CustomFieldsParser();

    @Override
    public Poi fromJson(JSONObject json) throws JSONException {
        // Missing coordinates default to 0, and missing building or floor identifiers default to
        // the empty string.
        Point point = new Point(
                json.optString("building_id"),
                json.optString("floor_id"),
                new Coordinate(json.optDouble("lat", 0), json.optDouble("lng", 0)),
                new CartesianCoordinate(json.optDouble("x", 0), json.optDouble("y", 0)));
        List<String> categories = new ArrayList<>();
        // A missing or non-array category_ids gives an empty list.
        JSONArray categoryIds = json.optJSONArray("category_ids");
        if (categoryIds != null) {
            for (int i = 0; i < categoryIds.length(); i++) {
                categories.add(categoryIds.getString(i));
            }
        }
        // A missing id gives "". For name and info, both a missing key and JSON null give "",
        // while category_id gives null in both cases. isNull is tested first because optString
        // would turn a JSON null into the text "null".
        return new Poi.Builder(point)
                .identifier(json.optString("id"))
                .name(json.isNull("name") ? "" : json.optString("name", ""))
                .infoHtml(json.isNull("info") ? "" : json.optString("info", ""))
                .categoryIdentifier(json.isNull("category_id") ? null : json.optString("category_id", null))
                .categoryIdentifiers(categories)
                .customFields(customFieldsParser.parse(json.optJSONArray("custom_fields")))
                .build();
    }
}
