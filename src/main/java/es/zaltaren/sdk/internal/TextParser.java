/*
 * Lets a parser implement only parseObject, since AnswerParser's parse delegates straight to it.
 */
package es.zaltaren.sdk.internal;

import org.json.JSONException;

public interface TextParser<T> extends AnswerParser<T> {

    T parseObject(String text) throws JSONException;

    @Override
    default T parse(String text) throws JSONException {
        return parseObject(text);
    }

}
