/*
 * OkHttp interceptor that copies each outgoing request with an Accept: application/json header
 * before passing it down the chain. header() replaces any Accept value set earlier.
 */
package es.zaltaren.sdk.internal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks every dashboard answer for JSON.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
