/*
 * Checks the Retrofit MoshiConverterFactory on a Map of String to List type. A request body
 * written by its request converter reads back, through its response converter, as an equal value.
 * A byte order mark in front of the JSON is skipped on read.
 */
package app.json;

import static org.junit.Assert.assertEquals;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ByteString;
import retrofit2.Converter;

import org.junit.Test;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MoshiConverterFactoryTest {
    private static final Annotation[] NONE = new Annotation[0];
    private static final MediaType JSON = MediaType.get("application/json");

    private final MoshiConverterFactory factory =
            MoshiConverterFactory.create(new Moshi.Builder().build());
    /**
     * The List element type is raw, so each inner array is read as a list of whatever JSON values
     * it holds.
     */
    private final Type type = Types.newParameterizedType(Map.class, String.class, List.class);

    @SuppressWarnings("unchecked")
    private Object read(ByteString body) throws IOException {
        // The response converter is asked for the same type the request converter wrote.
        Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, NONE, null);
        return converter.convert(ResponseBody.create(JSON, body));
    }

    @Test
    public void requestBodyReadsBackAsTheSameValue() throws IOException {
        Map<String, List<String>> value = Map.of("steps", List.of("door", "lift"));
        @SuppressWarnings("unchecked")
        Converter<Object, RequestBody> converter =
                (Converter<Object, RequestBody>) factory.requestBodyConverter(type, NONE, NONE, null);

        RequestBody body = converter.convert(value);
        Buffer sent = new Buffer();
        // The body is written into a buffer so its bytes can be fed back through read.
        body.writeTo(sent);

        // The body declares JSON with an explicit UTF-8 charset.
        assertEquals("application/json; charset=UTF-8", body.contentType().toString());
        assertEquals(value, read(sent.readByteString()));
    }

    @Test
    public void byteOrderMarkIsSkipped() throws IOException {
        ByteString withBom = new Buffer().write(ByteString.decodeHex("EFBBBF")).writeUtf8("{\"a\":[]}").readByteString();
        // The mark's three bytes come before the JSON, yet the result equals that of the JSON
        // alone, with the empty array read as an empty List.
        assertEquals(Map.of("a", List.of()), read(withBom));
    }
}
