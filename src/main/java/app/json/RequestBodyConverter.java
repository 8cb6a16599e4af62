/*
 * Serializes a value to JSON into an in-memory okio Buffer through a Moshi JsonWriter. It returns
 * the bytes as a request body typed application/json with UTF-8.
 */
package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType jsonMediaType =
            MediaType.get("application/json; charset=UTF-8");

    private final JsonAdapter<T> adapter;

    RequestBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        JsonWriter writer = JsonWriter.of(buffer);
        adapter.toJson(writer, value);
        // readByteString drains the buffer into an immutable byte string, so the body's length is
        // known up front.
        return RequestBody.create(jsonMediaType, buffer.readByteString());
    }
}
