package es.zaltaren.sdk.internal;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Turns each finished call into exactly one onSuccess or onFailure on the wrapped callback.
 */
public abstract class ResponseCallback<T, K extends ApiCallbacks<T>> implements dc.f_2, ApiCallbacks<T> {
    public final K callback;

    public ResponseCallback(K callback) {
        d9.j_2.f(callback, "callback");
        this.callback = callback;
    }

    /**
     * @param call The call to be performed.
     * @param e    The transfer error thrown.
     */
    @Override
    public void onFailure(dc.e_2 call, IOException e) {
        d9.j_2.f(call, "call");
        d9.j_2.f(e, "e");
        callback.onFailure(ErrorFactory2.fromIOException(e));
    }

    /**
     * @param call     The call to get the response from.
     * @param response The response to parse.
     * @throws IOException Error handling the response.
     */
    @Override
    public void onResponse(dc.e_2 call, dc.d0_2 response) throws IOException {
        d9.j_2.f(call, "call");
        d9.j_2.f(response, "response");
        // A 304 Not Modified is also passed to parseResponse, the same as a success.
        if (response.F() || response.l() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            try {
                T result = parseResponse(response);
                response.close();
                callback.onSuccess(result);
            } catch (IOException e) {
                // Parse errors reach the callback as failures instead of escaping from onResponse.
                callback.onFailure(ErrorFactory2.fromIOException(e));
            }
        } else {
            // Any other status becomes an error built from the status code, the request URL and
            // method, and the response.
            callback.onFailure(
                ErrorFactory2.fromHttpResponse(
                    response.l(), 
                    call.d().k().toString(), 
                    call.d().g(), 
                    response.J()));
        }
    }

    public abstract T parseResponse(dc.d0_2 response) throws IOException;
}
