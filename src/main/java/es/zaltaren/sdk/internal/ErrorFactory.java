package es.zaltaren.sdk.internal;

import android.os.Build;

import es.zaltaren.sdk.error.Error;

import java.io.IOException;

/**
 * Builds the SDK's errors. HTTP failures keep the response status as their code.
 */
public final class ErrorFactory {
    /** Any failure without a code of its own (bad data, missing credentials). */
    public static final int GENERIC = 0;
    /** The server could not be reached, and nothing was cached to answer with. */
    public static final int NO_CONNECTION = 3001;

    private ErrorFactory() {
    }

    public static SdkError.Builder newBuilder() {
        return new SdkError.Builder();
    }

    public static SdkError createError(int code, String message) {
        SdkError.Builder builder = newBuilder();
        builder.code = code;
        builder.message = message;
        return new SdkError(builder);
    }

    public static Error create(int code, String message) {
        return createError(code, message);
    }

    public static Error create(String message) {
        return createError(GENERIC, message);
    }

    public static Error create(Exception e) {
        return createError(GENERIC, e.getMessage());
    }

    /** No network and no stored answer. */
    public static Error create() {
        return createError(NO_CONNECTION, "No connection and no cached data");
    }

    public static Error fromMessage(String message) {
        return create(message);
    }

    public static Error fromException(Exception e) {
        return create(e);
    }

    public static Error fromIOException(IOException e) {
        return createError(NO_CONNECTION, "Connection failed: " + e.getMessage());
    }

    public static Error fromHttpResponse(int status, String url, String method, String message) {
        SdkError.Builder builder = newBuilder();
        builder.code = status;
        builder.message = method + " " + url + " failed with " + status + " " + message;
        return new SdkError(builder);
    }

    /**
     * True where the SDK may not switch Bluetooth on or off itself: from Android 13 apps can no
     * longer enable or disable the adapter.
     */
    public static boolean isBluetoothControlRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
