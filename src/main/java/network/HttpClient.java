/*
 * Wraps one OkHttpClient for JSON requests. create sets a 20 s connect timeout and a 30 s read
 * timeout. Each get or post is queued asynchronously, and its result reaches the caller's OkHttp
 * callback on OkHttp's thread.
 */
package network;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's own JSON requests to the dashboard.
 */
public class HttpClient {
    /**
     * Declares UTF-8, so the JSON string is encoded as UTF-8 in the request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;

    private HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public static HttpClient create() {
        return new HttpClient(new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build());
    }

    public void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }

    public void post(String url, String json, Callback callback) {
        // Turns the string into a body with the JSON media type and defers to the RequestBody
        // overload.
        post(url, RequestBody.create(JSON, json), callback);
    }

    public void post(String url, RequestBody body, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
