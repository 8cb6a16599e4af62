/*
 * Serializes a batch of PositionRecord objects into one JSON string. Records are split into an
 * "outdoor_position" array and an "indoor_position" array according to whether each location
 * carries an indoor position. The session timestamp and volatile values given at construction are
 * attached to every entry. Each record's found items go into a "found_items" array, except POI
 * items, which are moved into the "volatile" object as "poi_id".
 */
package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionJsonEncoder {

    /**
     * Copied into every position entry as "timestamp_session".
     */
    public final long sessionTimestamp;
    /**
     * Key/value pairs merged into each entry's "volatile" object; this map must not be null, since
     * isEmpty is called on it for every record.
     */
    public final Map<String, String> volatileValues;

    public PositionJsonEncoder(long sessionTimestamp, Map<String, String> volatileValues) {
        this.sessionTimestamp = sessionTimestamp;
        this.volatileValues = volatileValues;

    }

    /**
     * Returns null for an empty list instead of a JSON string, so callers must handle null;
     * otherwise at least one of the two arrays is present in the result.
     */
    public String toJson(List<PositionRecord> locations) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if(locations.isEmpty()) {
            return null;
        }
        ArrayList<JSONObject> indoorJsonArray = new ArrayList<>();
        ArrayList<JSONObject> outdoorJsonArray = new ArrayList<>();
        for (PositionRecord positionRecord : locations) {
            JSONObject positionJsonObject = new JSONObject();
            positionJsonObject.put("timestamp", positionRecord.location().timestamp);
            positionJsonObject.put("device_id", Long.valueOf(positionRecord.location().deviceId));
            positionJsonObject.put("lat", RoundingUtils.round(7, positionRecord.location().latitude));
            positionJsonObject.put("lng", RoundingUtils.round(7, positionRecord.location().longitude));
            positionJsonObject.put("accuracy", RoundingUtils.round(2, positionRecord.location().accuracy));
            positionJsonObject.put("timestamp_session", sessionTimestamp);

            // Whether indoorPosition is present decides both which fields are written and which
            // array the entry lands in. Indoor entries take yaw from indoorPosition and outdoor
            // entries take it from the location itself.
            if (positionRecord.location().indoorPosition != null) {
                positionJsonObject.put("yaw", RoundingUtils.round(2, positionRecord.location().indoorPosition.yaw));
                positionJsonObject.put("x", RoundingUtils.round(15, positionRecord.location().indoorPosition.x));
                positionJsonObject.put("y", RoundingUtils.round(15, positionRecord.location().indoorPosition.y));
                positionJsonObject.put("building_id", positionRecord.location().indoorPosition.buildingId);
                positionJsonObject.put("level_id", positionRecord.location().indoorPosition.levelId);

                // The entry is added to its array while it is still being filled; later puts of
                // "volatile" and "found_items" still appear in the output because the list holds
                // the same object.
                indoorJsonArray.add(positionJsonObject);

            } else {
                positionJsonObject.put("yaw", RoundingUtils.round(2, positionRecord.location().yaw));
                // The outdoor branch reads outdoorPosition without a null check, so every location
                // without an indoor position must carry an outdoor one.
                positionJsonObject.put("snr", positionRecord.location().outdoorPosition.snr);
                // closestBuildingId must be non-null and either empty, which gives "building_ids":
                // [], or a decimal integer string, since Integer.valueOf throws
                // NumberFormatException otherwise; "12" becomes [12].
                if (!positionRecord.location().outdoorPosition.closestBuildingId.isEmpty()) {
                    ArrayList<Integer> buildingIds = new ArrayList<>();
                    buildingIds.add(Integer.valueOf(positionRecord.location().outdoorPosition.closestBuildingId));
                    positionJsonObject.put("building_ids", new JSONArray(buildingIds));
                } else {
                    positionJsonObject.put("building_ids", new JSONArray());
                }
                outdoorJsonArray.add(positionJsonObject);
            }

            JSONArray foundItemsJsonArray = new JSONArray();
            HashMap<String, String> pois = new HashMap<>();

            for (FoundItem foundItem : positionRecord.foundItems) {
                // Found POIs are sent as volatile values instead of found items
                if (foundItem.type.equalsIgnoreCase("poi")) {
                    // Every POI item writes the same key, so when several are found only the last
                    // one's id is kept.
                    pois.put("poi_id", foundItem.id);
                } else {
                    JSONObject foundItemObject = new JSONObject();
                    foundItemObject.put("type", foundItem.type);
                    foundItemObject.put("id", foundItem.id);
                    foundItemObject.put("lat", RoundingUtils.round(7, foundItem.latitude));
                    foundItemObject.put("lng", RoundingUtils.round(7, foundItem.longitude));
                    // x and y are optional; absent values are left out of the object rather than
                    // written as null.
                    if (foundItem.x != null) {
                        foundItemObject.put("x", RoundingUtils.round(15, foundItem.x));
                    }
                    if (foundItem.y != null) {
                        foundItemObject.put("y", RoundingUtils.round(15, foundItem.y));
                    }
                    foundItemsJsonArray.put(foundItemObject);

                }
            }

            // "volatile" is written only when there is something to put in it.
            if (!volatileValues.isEmpty() || !pois.isEmpty()) {
                JSONObject volatileJsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : volatileValues.entrySet()) {
                    volatileJsonObject.put(entry.getKey(), entry.getValue());
                }
                // POI entries are put after the constructor's values, so a "poi_id" found here
                // replaces any "poi_id" given in volatileValues.
                for (Map.Entry<String, String> entry : pois.entrySet()) {
                    volatileJsonObject.put(entry.getKey(), entry.getValue());
                }
                positionJsonObject.put("volatile", volatileJsonObject);

            }

            // "found_items" is left out when a record has no non-POI items.
            if (foundItemsJsonArray.length() > 0) {
                positionJsonObject.put("found_items", foundItemsJsonArray);

            }

        }
        if (!outdoorJsonArray.isEmpty()) {
            jsonObject.put("outdoor_position", new JSONArray(outdoorJsonArray));

        }
        if (!indoorJsonArray.isEmpty()) {
            jsonObject.put("indoor_position", new JSONArray(indoorJsonArray));

        }
        return jsonObject.toString();
    }

}
