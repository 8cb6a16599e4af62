/*
 * Turns an OkHttp response into its body text and forwards either that text or an error to the
 * wrapped API callback held by the ResponseCallback base class.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands a response's body text to the caller's callback; an empty answer (such as 304) gives "".
 */
public class CallbackAdapter extends ResponseCallback<String, ApiCallbacks.ResponseCallback<String>> {

    public CallbackAdapter(ApiCallbacks.ResponseCallback<String> callback) {
        super(callback);
    }

    @Override
    public String parseResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        // ResponseBody.string() reads the whole body into memory and closes it, so it can be read
        // only once.
        return body != null ? body.string() : "";
    }

    @Override
    public void onSuccess(String body) {
        callback.onSuccess(body);
    }

    @Override
    public void onFailure(Error error) {
        callback.onFailure(error);
    }
}
