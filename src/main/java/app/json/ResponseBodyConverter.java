/*
 * Parses a Retrofit response body with a Moshi adapter. It first skips a leading UTF-8 byte order
 * mark, then requires that the single JSON value is the whole document, and closes the body
 * whether or not parsing succeeds.
 */
package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ByteString;

import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * The three bytes of the UTF-8 byte order mark.
     */
    private static final ByteString utf8Bom = ByteString.decodeHex("EFBBBF");

    private final JsonAdapter<T> adapter;

    ResponseBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource source = value.source();
        try {
            // Skip a leading UTF-8 byte order mark
            if (source.rangeEquals(0, utf8Bom)) {
                source.skip(utf8Bom.size());
            }

            JsonReader reader = JsonReader.of(source);
            // A JSON null can come back as null, depending on the adapter.
            T result = adapter.fromJson(reader);
            // Anything other than whitespace after the first value is rejected with
            // JsonDataException.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Closing in finally releases the body even when parsing throws.
            value.close();
        }
    }
}
