package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

/**
 * The outcome of an HTTP call to the dashboard.
 */
public interface ApiCallbacks<T> {
    void onSuccess(T response);

    void onFailure(Error error);

    /**
     * Receives the response body of a request that ApiHttpClient sends.
     */
    interface ResponseCallback<T> extends ApiCallbacks<T> {
    }
}
