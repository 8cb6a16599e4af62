package es.zaltaren.sdk.internal;

import org.json.JSONObject;

/**
 * Keeps an event's conversion area as the JSON text the dashboard sends.
 */
public class ConversionAreaParser implements JsonObjectParser<String> {
    @Override
    public String fromJson(JSONObject json) {
        return json.toString();
    }
}
