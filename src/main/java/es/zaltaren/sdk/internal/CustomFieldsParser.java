package es.zaltaren.sdk.internal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dashboard's custom fields, a list of {"key": ..., "value": ...} objects, into a map;
 * no list gives an empty map.
 */
public class CustomFieldsParser {
    public Map<String, String> parse(JSONArray fields) throws JSONException {
        Map<String, String> result = new HashMap<>();
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                result.put(field.getString("key"), field.optString("value", ""));
            }
        }
        return result;
    }
}
