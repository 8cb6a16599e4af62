/*
 * Builds a GeofenceImpl from one JSON object and returns null for a null object. Missing or
 * JSON-null string fields become empty strings, and some fields fall back to an alternate key. The
 * coordinate array is read as [x, y] pairs.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeofenceParser implements JsonObjectParser {
    public final CustomFieldsParser customFieldsParser = new CustomFieldsParser();

    @Override
    public Object fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        //Geofence builder
        GeofenceImpl.Builder gb = new GeofenceImpl.Builder();

        //Description: read from the "info" key when present, else from "description"
        final String infoKey = "info";
        final String descriptionKey = "description";
        // The key is chosen by presence alone, so an "info" key holding JSON null yields ""
        // without falling back to "description".
        if(json.has(infoKey)) {
            gb.description(json.isNull(infoKey) ? "" : json.optString(infoKey, ""));
        } else {
            // When neither key exists, isNull treats the missing key as null, so the value is "".
            gb.description(json.isNull(descriptionKey) ? "" : json.optString(descriptionKey, ""));
        }

        //Info html
        if(json.has(infoKey)) {
            gb.infoHtml(json.isNull(infoKey) ? "" : json.optString(infoKey, ""));
        } else {
            gb.infoHtml(json.isNull(descriptionKey) ? "" : json.optString(descriptionKey, ""));
        }


        //Floor id: read from the "floor_id" key when present, else from "level_id"
        final String floor_id = "floor_id";
        final String level_id = "level_id";
        if(json.has(floor_id)) {
            gb.floorIdentifier(json.isNull(floor_id) ? "" : json.optString(floor_id, ""));
        } else {
            gb.floorIdentifier(json.isNull(level_id) ? "" : json.optString(level_id, ""));
        }

        //Coordinates
        List<Coordinate> coordinates = null;
        String geometricKey = "geometric";
        // An absent key gives an empty list, while a key holding JSON null or a non-array makes
        // getJSONArray throw JSONException.
        if (!json.has(geometricKey)) {
            coordinates = kotlin.collections.CollectionsKt.emptyList();
        } else {
            JSONArray jsonCoordinates = json.getJSONArray(geometricKey);
            coordinates = new ArrayList<Coordinate>();
            for (int i = 0, len = jsonCoordinates.length(); i < len; i++) {
                JSONArray jsonCoordinate = jsonCoordinates.getJSONArray(i);
                // Each element must be an array of at least two numbers, or a JSONException is
                // thrown, and extra entries are ignored. Example: [[1.5, 2], [3, 4]] gives
                // Coordinate(1.5, 2.0) and Coordinate(3.0, 4.0).
                double x = jsonCoordinate.getDouble(0);
                double y = jsonCoordinate.getDouble(1);
                coordinates.add(new Coordinate(x, y));
            }
        }
        gb.coordinates = coordinates;

        // Geofence
        return (GeofenceImpl) ((Geofence.Builder) ((Geofence.Builder) gb.identifier(json.isNull("id") ? "" : json.optString("id", "")))
                .customFields(this.customFieldsParser.parse(json.optJSONArray("custom_fields"))))
                .name(json.isNull("name") ? "" : json.optString("name", ""))
                .code(json.isNull("code") ? "" : json.optString("code", ""))
                .buildingIdentifier(json.isNull("building_id") ? "" : json.optString("building_id", ""))
                .build();
    }
}
