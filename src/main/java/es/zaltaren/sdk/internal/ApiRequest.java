/*
 * Fetches one API resource through a chain of cache and network fallbacks. execute reads any
 * cached body, then answers from the local source or that body when the strategy or a lack of
 * connectivity allows; otherwise it sends the GET. A successful answer is parsed and written to
 * the response cache as raw text. With a local source, it is also saved there and reloaded, so the
 * handler gets the stored form. Failed sends are retried as far as the retry policy allows, then
 * fall back to the kept answer before the error is reported.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;

/**
 * A GET of the dashboard's API whose answer is parsed, kept in the response cache under its path
 * and, with a local source, in the SDK database. The request's cache strategy says when a kept
 * answer is used instead of the server; offline, or when the server fails, any kept answer is.
 */
public class ApiRequest<T> {
    public final ApiHttpClient client;
    public final ApiEndpoints.Endpoint endpoint;
    /**
     * A null cachePath or responseCache turns the response cache off for both reading and writing.
     */
    public final String cachePath;
    public final CacheDirectory responseCache;
    public final LocalSource<T> localSource;
    public final RetryPolicy retryPolicy;
    public final AnswerParser<?> parser;
    public final String tag;

    public ApiRequest(ApiHttpClient client, ApiEndpoints.Endpoint endpoint, String cachePath, CacheDirectory responseCache,
                      LocalSource<T> localSource, RetryPolicy retryPolicy, AnswerParser<?> parser, String tag) {
        this.client = client;
        this.endpoint = endpoint;
        this.cachePath = cachePath;
        this.responseCache = responseCache;
        this.localSource = localSource;
        this.retryPolicy = retryPolicy;
        this.parser = parser;
        this.tag = tag;
    }

    public void execute(Context context, String[] pathParams, QueryParameters params, BuildingRequest request,
                        Handler handler) {
        // The cached body is read up front even when the network is used, because send falls back
        // to it if the server fails.
        CacheResult<InputStream> cached = cachePath == null || responseCache == null ? null : responseCache.getStream(cachePath);
        String cachedBody = null;
        if (cached != null) {
            cachedBody = new StringStreamReader().readStream(cached.value);
            responseCache.close();
        }
        NetworkOptions.CacheStrategy strategy = request.getCacheStrategy();
        // && binds tighter than ||, so CACHE_FIRST always tries local data first, and TIMED_CACHE
        // does so only when a cached answer exists and isn't stale. With no connectivity, local
        // data is tried under any strategy.
        boolean useCache = strategy == NetworkOptions.CacheStrategy.CACHE_FIRST
                || strategy == NetworkOptions.CacheStrategy.TIMED_CACHE && cached != null && !cached.stale
                || !ConnectivityKt.isConnected(context);
        // When nothing local is found, the request still goes to the network, even offline.
        if (useCache && answerLocally(cachedBody, handler)) {
            Logger.log(tag + " - from cache", "fetch_info");
            return;
        }
        String url = pathParams == null ? endpoint.build() : endpoint.build(pathParams);
        send(url, params == null ? new QueryParameters() : params, cachedBody, handler, 0);
    }

    private void send(String url, QueryParameters params, String cachedBody, Handler handler, int retries) {
        client.sendWithLanguage(url, new HashMap<>(), params, new ApiCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String body) {
                Object value;
                try {
                    // A body that doesn't parse is reported as an error before anything is cached,
                    // so a bad answer never replaces a kept one.
                    value = parse(body);
                } catch (JSONException e) {
                    handler.onFailure(ErrorFactory.create(e));
                    return;
                }
                if (cachePath != null && responseCache != null) {
                    responseCache.put(cachePath, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)),
                            () -> Logger.log(tag + " - not cached", "fetch_info"));
                }
                if (localSource != null) {
                    // Saving and then loading hands the handler the value as the local source
                    // stores it, rather than as it was parsed.
                    localSource.save((T) value);
                    try {
                        value = localSource.load().value;
                    } catch (JSONException e) {
                        handler.onFailure(ErrorFactory.create(e));
                        return;
                    }
                }
                handler.onSuccess(value);
            }

            @Override
            public void onFailure(Error error) {
                // retries counts the resends so far, and each resend passes retries + 1 to the
                // policy.
                if (retryPolicy != null && retryPolicy.shouldRetry(retries, error)) {
                    send(url, params, cachedBody, handler, retries + 1);
                } else if (!answerLocally(cachedBody, handler)) {
                    handler.onFailure(error);
                }
            }
        });
    }

    /** Answers from the local source, else from the cached answer; false when neither has it. */
    private boolean answerLocally(String cachedBody, Handler handler) {
        try {
            // The local source wins over the cached body; an unreadable cache is logged and counts
            // as not found.
            if (localSource != null) {
                ResultWrapper<T> stored = localSource.load();
                if (stored.found) {
                    handler.onSuccess(stored.value);
                    return true;
                }
            }
            if (cachedBody != null) {
                handler.onSuccess(parse(cachedBody));
                return true;
            }
        } catch (JSONException e) {
            Logger.log(tag + " - unreadable cache: " + e.getMessage(), "fetch_info");
        }
        return false;
    }

    private Object parse(String body) throws JSONException {
        return parser == null ? body : parser.parse(body);
    }
}
