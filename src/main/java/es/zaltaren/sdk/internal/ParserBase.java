package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses a JSON array answer by handing each object to the element parser; a missing array gives
 * an empty list.
 */
public class ParserBase<T> implements AnswerParser<List<T>> {
    public final JsonObjectParser<T> parser;

    public ParserBase(JsonObjectParser<T> parser) {
        this.parser = parser;
    }

    @Override
    public List<T> parse(String json) throws JSONException {
        return json == null || json.isEmpty() ? new ArrayList<>() : parseArray(new JSONArray(json));
    }

    public List<T> parseArray(JSONArray array) throws JSONException {
        List<T> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(parser.fromJson(array.getJSONObject(i)));
            }
        }
        return result;
    }
}
