/*
 * Reads rail_width as a double and narrows it to a float; a missing key throws JSONException.
 */
package es.zaltaren.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a building's rail width, {"rail_width": 1.5}.
 */
public class RailWidthParser implements JsonObjectParser<Float> {
    @Override
    public Float fromJson(JSONObject data) throws JSONException {
        return (float) data.getDouble("rail_width");
    }
}
