/*
 * Describes a request that cannot change once built: the Builder collects the method, path and
 * callback, and build copies them into final fields. The method defaults to GET, while url and
 * callback stay null unless they are set.
 */
package es.zaltaren.sdk.communication;

import es.zaltaren.sdk.internal.ApiCallbacks;

/**
 * A request to a path of the dashboard's API, with the callback of its answer.
 */
public class HttpRequest {
    public final String method;
    public final String url;
    public final ApiCallbacks.ResponseCallback<String> callback;

    /**
     * The fields are copied at build time, so later changes to the same builder do not reach a
     * request already built.
     */
    private HttpRequest(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.callback = builder.callback;
    }

    public static class Builder {
        private String method = "GET";
        private String url;
        private ApiCallbacks.ResponseCallback<String> callback;

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /** The path under the dashboard URL. */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder callback(ApiCallbacks.ResponseCallback<String> callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
