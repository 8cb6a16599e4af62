/*
 * Implements TextParser by wrapping the input unparsed in a TextValue.
 */
package es.zaltaren.sdk.internal;

import org.json.JSONException;

public class TextValueParser implements TextParser {

    @Override
    public Object parseObject(String jsonString) throws JSONException {
        return new TextValue(jsonString);
    }
}
