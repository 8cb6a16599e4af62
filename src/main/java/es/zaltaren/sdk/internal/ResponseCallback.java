/*
 * Adapts an OkHttp Callback to the SDK's ApiCallbacks. Transport errors and unsuccessful HTTP
 * statuses become Error values through ErrorFactory, while successful responses go through the
 * subclass's parseResponse and the parsed value is passed to the wrapped callback.
 */
package es.zaltaren.sdk.internal;

import java.io.IOException;
import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ResponseCallback<T, K extends ApiCallbacks<T>> implements Callback, ApiCallbacks<T> {
    public final K callback;

    public ResponseCallback(K callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    /**
     * @param call The call to be performed.
     * @param e    The transfer error thrown.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        callback.onFailure(ErrorFactory.fromIOException(e));
    }

    /**
     * @param call     The call to get the response from.
     * @param response The response to parse.
     * @throws IOException Error handling the response.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // A 304 Not Modified counts as success here, so parseResponse is called for it as well as
        // for 2xx codes.
        if (response.isSuccessful() || response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            try {
                T result = parseResponse(response);
                // The response is closed after parsing and before the callback runs, on both the
                // success path and the IOException path.
                response.close();
                callback.onSuccess(result);
            } catch (IOException e) {
                response.close();
                callback.onFailure(ErrorFactory.fromIOException(e));
            }
        } else {
            callback.onFailure(
                ErrorFactory.fromHttpResponse(
                    response.code(), 
                    call.request().url().toString(), 
                    call.request().method(), 
                    response.message()));
        }
    }

    /**
     * Subclasses turn the response into T, and an IOException thrown here is reported to the
     * callback as a failure.
     */
    public abstract T parseResponse(Response response) throws IOException;
}
