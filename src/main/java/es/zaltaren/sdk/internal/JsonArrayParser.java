package es.zaltaren.sdk.internal;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses an answer that is a JSON array.
 */
public interface JsonArrayParser extends AnswerParser<Object> {
    Object parse(JSONArray src) throws JSONException;

    @Override
    default Object parse(String json) throws JSONException {
        return parse(new JSONArray(json));
    }
}
