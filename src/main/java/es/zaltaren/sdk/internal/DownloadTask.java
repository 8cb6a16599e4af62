/*
 * Fetches a URL's bytes and turns them into a value through the StreamReader, answering the
 * Handler once. With both a cache directory and a cache key, a kept file is read first, and the
 * network is skipped unless the request is SERVER_FIRST and the device is connected. A fresh
 * download is stored under the key before it is read. If either cache or cacheKey is null, nothing
 * is read from or written to the cache.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.utils.Handler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file, such as an image or a model, keeping it in a cache directory under its key
 * when one is given; a kept file is used unless the request puts the server first.
 */
public class DownloadTask<T> {
    public final ApiHttpClient client;
    public final String url;
    public final String cacheKey;
    public final CacheDirectory cache;
    public final StreamReader<T> reader;
    public final String tag;

    public DownloadTask(ApiHttpClient client, String url, String cacheKey, CacheDirectory cache,
                        StreamReader<T> reader, String tag) {
        this.client = client;
        this.url = url;
        this.cacheKey = cacheKey;
        this.cache = cache;
        this.reader = reader;
        this.tag = tag;
    }

    public void execute(Context context, BuildingRequest request, Handler handler) {
        if (cache != null && cacheKey != null) {
            CacheResult<InputStream> cached = cache.getStream(cacheKey);
            // Example: SERVER_FIRST while online goes to the network even when a file is kept;
            // SERVER_FIRST while offline, or any other strategy, answers from the kept file.
            if (cached != null && (request.getCacheStrategy() != NetworkOptions.CacheStrategy.SERVER_FIRST
                    || !ConnectivityKt.isConnected(context))) {
                T value = reader.readStream(cached.value);
                cache.close();
                handler.onSuccess(value);
                return;
            }
        }
        // enqueue runs the call on OkHttp's dispatcher, so the handler is called from that thread
        // rather than from the caller's.
        client.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onFailure(ErrorFactory.fromIOException(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    handler.onFailure(ErrorFactory.fromHttpResponse(response.code(), url, "GET", response.message()));
                    response.close();
                    return;
                }
                // The body is read once into memory so the same bytes can be both cached and
                // parsed; a failed cache write is only logged, and the value is still delivered.
                byte[] bytes = response.body().bytes();
                if (cache != null && cacheKey != null) {
                    cache.put(cacheKey, new ByteArrayInputStream(bytes), () -> Logger.log(tag + " - not cached", "fetch_info"));
                }
                handler.onSuccess(reader.readStream(new ByteArrayInputStream(bytes)));
            }
        });
    }
}
