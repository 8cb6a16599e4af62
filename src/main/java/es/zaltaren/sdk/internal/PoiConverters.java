/*
 * Static helpers that turn two stored text columns back into values: a collection of identifiers
 * and a string map of custom fields.
 */
package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads back the columns that PoiDatabaseDao writes as text: comma-joined identifiers and a JSON
 * object of custom fields.
 */
public final class PoiConverters {
    /**
     * Only static helpers; no instances.
     */
    private PoiConverters() {
    }

    public static Collection<String> toStringCollection(String joined) {
        // Null or empty gives an empty list. Otherwise the text is split on commas, so "a,b" gives
        // [a, b] and "a," gives [a], because split drops trailing empty parts. Copying into an
        // ArrayList makes the result resizable.
        return joined == null || joined.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    public static Map<String, String> toStringMap(String json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        // Null gives an empty map; each key of the JSON object is read with getString.
        if (json != null) {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        }
        return map;
    }
}
