/*
 * Adapts AnswerParser to JSON objects: parse wraps a non-empty string in a JSONObject and
 * delegates to fromJson, returning null for null or empty input.
 */
package es.zaltaren.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonObjectParser<T>
	extends AnswerParser<T> {

	@Override
	default T parse(String json) throws JSONException {
		return json != null && !json.isEmpty() ? this.fromJson(new JSONObject(json)) : null;
	}

	T fromJson(JSONObject data) throws JSONException;
}
