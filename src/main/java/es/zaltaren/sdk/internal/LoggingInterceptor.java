package es.zaltaren.sdk.internal;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The HTTP log shared by the SDK's clients, written to the Android log.
 */
public final class LoggingInterceptor {
    public static final HttpLoggingInterceptor httpLogger =
            new HttpLoggingInterceptor(message -> Log.d("http", message));

    private LoggingInterceptor() {
    }
}
