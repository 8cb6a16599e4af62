package es.zaltaren.sdk.internal;

import org.json.JSONException;

/**
 * Turns a server answer's text into a value.
 */
public interface AnswerParser<T> {
    T parse(String json) throws JSONException;
}
